package com.sybenex.android.bns.analytics;

/**
 * Names follow the UiElement prefix rule. A page with a new prefix also needs a matching Screen
 * constant.
 */
public enum Page {
    Web_character_inventory,
    Web_character_depository,
    Web_character_craft,
    Web_market_home,
    Web_market_registed,
    Web_market_attended,

    Main_Home,
    Main_World,
    Main_Community,
    Main_NShop,
    Main_Plus,

    Plus_Setting,

    Web_Url,


    Push_PushPopup,
    Push_PushPopupLock,
    World_Shop,
    World_Shop_Category,
    World_Shop_Sub,
    World_Shop_Search_Result,

    CharacterSelect,
    CharacterSelect_Screen,

    Search_Normal,
    Search_Board,
    Search_Market,


    ImageViewer_Screen,

    Write_Editor, // 게시글 작성 Editor

    // 신고하기
    Report_Main,

    // 각 Board 별 리스트
    Comm_List,
    Comm_Image,
    Comm_Notice,
    // 게시글 Content
    Comm_Content,
    // 마이 정보
    Comm_MyInfo_Article,
    Comm_MyInfo_Comment,
    Comm_MyInfo_Scrap,
    Promotion_Coupon,
    Banner_Screen,
    ;

    // The screen is the part of the name before the first underscore, or the whole name if it has none.
    public Screen getScreen() {
        int _index = toString().indexOf("_");
        // With no underscore, the whole name must itself be a Screen constant, for example
        // CharacterSelect. Web_character_inventory maps to Web. An unknown prefix makes valueOf
        // throw IllegalArgumentException.
        if (_index < 0) {
            return Screen.valueOf(toString());
        }
        return Screen.valueOf(toString().substring(0, _index));
    }
}

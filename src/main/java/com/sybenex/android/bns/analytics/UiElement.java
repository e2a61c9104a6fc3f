package com.sybenex.android.bns.analytics;

/**
 * Each constant name starts with the {@link Screen} it belongs to, followed by an underscore.
 */
public enum UiElement {
    //Main
    Main_Home,
    Main_World,
    Main_Comm,
    Main_Plus,
    Main_NShop,

    /**
     * Group prefixes map to Screen constants of the same name. A new group needs its prefix added
     * to Screen first.
     */
    Navi_BackPress_Btn,
    Navi_Close_Btn,
    Navi_Search_Btn,
    Navi_Mypage_Btn,
    Navi_Etc_Btn,
    Navi_MenuSelect_Btn,
    Navi_Alim_Btn,


    //Home
    Home_BannerClose_Btn, // 배너 X 버튼 클릭
    Home_Contents,
    Home_Info,
    Home_Assets,
    Home_Market,
    Home_Union,
    Home_Friend,
    Home_BannerContents,

    //World
    World_CharChange_Btn,
    World_Assets,
    World_Friend,
    World_Mail,
    World_Market,
    World_Group,
    World_Craft,
    World_GuestBook,
    World_Album,
    World_Shop,
    World_Shop_Search,
    World_Shop_Category_Total,
    World_Shop_Category_Sort,
    World_Shop_Category_Sell,
    World_Shop_Category_Level,

    //CharacterSelect
    CharacterSelect_Change_Btn,

    //Comm
    Comm_MyArticle_Btn, //내 글 보기 버튼 클릭
    Comm_Comment_Btn, // 댓글 보기 버튼 클릭
    Comm_Scrap_Btn, // 스크랩 보기 버튼 클릭
    Comm_BoardImege,
    Comm_BoardTestServer, // 시험서버
    Comm_BoardClass,
    Comm_Sandbox,
    Comm_BoardFree,
    Comm_BoardServer,

    //Plus
    Plus_Setting,
    Plus_Notice,
    Plus_UpdateNotice,
    Plus_Event,
    Plus_Pawerbook,
    Plus_Library,
    Plus_Epatch,
    Plus_History,

    //Write
    Write_Screen_Btn,
    Write_Send_Btn, // 보내기 버튼 클릭
    Write_Category_Btn,
    Write_Camera_Btn,
    Write_Thumbnail,
    Write_Thumbnail_Delete,
    Write_Category_Item, // 카테고리 선택
    Write_Thumbnail_Delete_Confirm, // 최종 지움 확인 클릭
    Write_Choice_Album,
    Write_Choice_Camera,

    //Article
    Article_Scrap,
    Article_Report,
    Article_Reload,
    Article_Copy,
    Article_Share,
    Article_Modify,

    //Search
    Search_Search_Btn, // 돋보기 버튼 클릭 event
    Search_Clear_Btn, // X 버튼 클릭 event
    Search_Item,

    //Push
    Push_Popup_View_Btn, // 상세보기 버튼 클릭
    Push_Popup_Close_Btn, // 닫기 버튼 클릭
    ;


    // The screen is the part of the name before the first underscore.
    public Screen getScreen() {
        // Every constant here contains an underscore, so the index is never -1. The prefix must
        // equal a Screen name, or valueOf throws IllegalArgumentException. For example,
        // World_Shop_Category_Sort gives World, not World_Shop, because only the first underscore
        // counts.
        int _index = toString().indexOf("_");
        return Screen.valueOf(toString().substring(0, _index));
    }
}

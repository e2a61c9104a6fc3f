/*
 * Keeps the account's CharacterList in one process-wide instance and reports whether the logged-in
 * user has at least one character, combining that list with MyInfoModel's login state.
 */
package com.sybenex.android.bns.model;

import android.content.Context;

import com.sybenex.android.bns.common.AppLogger;

/**
 * 캐릭터 모델
 * 
 */
public class CharacterModel {
	private static CharacterModel instance;

	/** 캐릭터 목록을 등록해 둠. */
	private CharacterList characterData;

	private CharacterModel() {
	}

	/**
	 * Creates the instance lazily under a lock on the class, so concurrent first calls get the
	 * same object.
	 */
	public static CharacterModel getInstance() {
		synchronized (CharacterModel.class) {
			if (instance == null) {
				instance = new CharacterModel();
			}
			return instance;
		}
	}

	public CharacterList getCharacterData() {
		return characterData;
	}

	public void setCharacterData(CharacterList characterData) {
		this.characterData = characterData;
	}

    /**
     * 로그인한 계정이 게임캐릭터를 보유했는지 여부
     * @return 로그인 상태이고 캐릭터가 1개 이상이면 true, 아니면 false
     */
	public boolean hasCharacter(Context appContext) {
        // The constructor is private, so this is the same object as this.
        final CharacterList list = CharacterModel.getInstance().getCharacterData();

		boolean bHasCharacter = MyInfoModel.getInstance().isLoggedIn(appContext)
				&& list != null
				&& list.getCharacters() != null
				&& list.getCharacters().size() > 0;

        AppLogger.info("CharacterModel", "hasCharacter " + bHasCharacter);
        return bHasCharacter;
    }
}

/*
 * Holds the enums shared by UI code; only ItemType carries data, pairing each constant with an int
 * and mapping text type labels to those ints.
 */
package com.sybenex.android.bns.common.constants;

public class UiConstants {

	public enum ContentType {
		LIST,
		IMAGE,
		WEB,
		DEFAULT,
	}

	public enum InputMode {
		INPUT_ADJUST_RESIZE,
		FRAG_ERROR,
		FRAG_LOLLIPPOP,
		DEFAULT
	}

	public enum ItemType {
		/**
		 * Each value equals the constant's declaration position, 0 through 9.
		 */
		DEFAULT(0), TEXT_SMALL_IMAGE(1), VIDEO(2), APP(3), TEXT_SMALL(4), GROUP_TITLE(5), GROUP_END(6), IMAGE_SEOGO(7), IMAGE_EVENT(8), TEXT_SMALL_NO_IMAGE(9);

		private int value;

		ItemType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the int value, not the enum, by exact case-sensitive match, e.g. "text-ty2"
		 * gives 9; unmatched text gives 0, and a null argument throws NullPointerException.
		 */
		public static int fromTypeString(String typeString) {
			if (typeString.equals("video-ty1")) {
				return VIDEO.getValue();
			} else if (typeString.equals("image-ty2")) {
				return IMAGE_SEOGO.getValue();
			} else if (typeString.equals("image-ty3")) {
				return IMAGE_EVENT.getValue();
			} else if (typeString.equals("text-ty1")) {
				return TEXT_SMALL.getValue();
			} else if (typeString.equals("text-ty2")) {
				return TEXT_SMALL_NO_IMAGE.getValue();
			} else if (typeString.equals("text-ty3")) {
				return TEXT_SMALL_IMAGE.getValue();
			} else if (typeString.equals("app")) {
				return APP.getValue();
			} else if (typeString.equals("group_title")) {
				return GROUP_TITLE.getValue();
			} else if (typeString.equals("group_end")) {
				return GROUP_END.getValue();			
			} else {
				return DEFAULT.getValue();
			}

		}
	}
}

/*
 * Checked exception tagged with an ErrorType; getMessage builds a user-facing Korean sentence from
 * that type instead of returning a stored message.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

public class NetworkException extends Exception{
	private ErrorType type;
	
	public static enum ErrorType{
		CONNECT_EXCEPTION,
		CONNECT_TIMEOUT,
		PARSING_EXCEPTION,
		NO_AUTH
	};
	
	public NetworkException(ErrorType errType){
		type = errType;
	}
	
	@Override
	public String getMessage(){
		StringBuffer message = new StringBuffer();
		
		// The default text is a fallback for any type without its own case; all four current types
		// have one.
		switch(type){
		case CONNECT_TIMEOUT:
			message.append("네트웍 연결 상태를 확인해 주세요.");
			break;
		case CONNECT_EXCEPTION:
			message.append("네트웍 연결에 문제가 발생하였습니다.");
			break;
		case PARSING_EXCEPTION:
			message.append("데이타 파싱 중 문제가 발생하였습니다.");
			break;
		case NO_AUTH:
			message.append("로그인 하시기 바랍니다.");
			break;
		default:
			message.append("네트웍에 문제가 있습니다.");
			break;
		}
		
		return message.toString();
	}
}

/*
 * Runs a public static API method chosen at run time by class name, method name and a JSON list of
 * typed arguments, and reports the outcome through a Callback. execute decodes the arguments with
 * the Nc2Params parser. invokeMethodInternal loads the class and invokes the method that apiMethod
 * finds. onComplete or onException then turns the Nc2ApiResponse or the failure into an Nc2Result.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import com.sybenex.nc2sdk.Nc2SdkError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 문자열로 받은 클래스명과 메소드명으로 API 메소드를 리플렉션으로 실행시킨다.
 */
public class Nc2ApiExecutor {

    /**
     * 실행 완료시 응답을 받을 Callback
     */
    public interface Callback {
        /**
         * @param result Execute Result
         */
        void onResponse(final Nc2Result result);
    }

    /**
     * 완성된 API를 실행한다.
     * @param moduleName API 메소드가 속한 클래스 이름
     * @param apiName 실행할 API명
     * @param parameterJson json으로 직렬화된 Parameter 목록
     * @param callback 실행 완료시 호출될 callback. null 가능
     */
    public static void execute(final String moduleName, final String apiName, final String parameterJson, final Callback callback) {
        try {
            Nc2ApiResponse r = null;
            // An empty parameterJson selects the overload that takes no parameters.
            if (TextUtils.isEmpty(parameterJson)) {
                r = invokeMethodInternal(moduleName, apiName, null, null);
            } else {
                // Each Nc2Params element supplies both a declared parameter type and a value, so
                // the overload is matched by exact types in the JSON's order. A non-empty string
                // that decodes to null or to no elements is rejected.
                Nc2Params[] params = Nc2Params.getParser().fromJson(parameterJson, Nc2Params[].class);
                if (params == null || params.length == 0) {
                    onException(callback, new IllegalArgumentException("Invalid Parameter"));
                    return;
                } else {
                    List<Class<?>> classes = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    for (Nc2Params param : params) {
                        classes.add(param.klass);
                        values.add(param.value);
                    }
                    r = invokeMethodInternal(moduleName, apiName, classes.toArray(new Class[0]), values.toArray());
                }
            }
            onComplete(callback, r);
        } catch (NoSuchMethodException e) {
            onException(callback, e);
        } catch (IllegalAccessException e) {
            onException(callback, e);
        } catch (InvocationTargetException e) {
            onException(callback, e);
        } catch (ClassNotFoundException e) {
            onException(callback, e);
        } catch (Exception e) {
            onException(callback, e);
        }
    }

    private static Nc2ApiResponse invokeMethodInternal(final String moduleName, final String apiName, Class<?>[] paramTypes, Object[] paramValues) throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        // The class is loaded without being initialised here; invoking one of its static methods
        // initialises it then.
        Class<?> clientCls = Class.forName(moduleName, false, Nc2ApiExecutor.class.getClassLoader());
        if (paramTypes == null && paramValues == null) {
            return (Nc2ApiResponse) apiMethod(clientCls, apiName).invoke(null);
        }
        return (Nc2ApiResponse) apiMethod(clientCls, apiName, paramTypes).invoke(null, paramValues);
    }

    private static Method apiMethod(Class<?> clientCls, String apiName, Class<?>... paramTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones,
        // and needs an exact parameter-type match. A method that is not public and static, or that
        // does not return an Nc2ApiResponse, is reported as NoSuchMethodException, so only such
        // methods can be reached.
        Method method = clientCls.getDeclaredMethod(apiName, paramTypes);
        int modifiers = method.getModifiers();
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)
                || !Nc2ApiResponse.class.isAssignableFrom(method.getReturnType())) {
            throw new NoSuchMethodException(clientCls.getName() + "." + apiName);
        }
        return method;
    }

    /**
     * A null callback discards the result. Nc2ApiResponse.isSuccess decides success; otherwise the
     * error is built in the COMMUNITY domain from the response.
     */
    private static void onComplete(final Callback callback, final Nc2ApiResponse result) {
        if (callback != null) {
            if (result.isSuccess()) {
                callback.onResponse(Nc2Result.buildSuccessFromApiResponse(result));
            } else {
                callback.onResponse(Nc2Result.buildErrorFromApiResponse(Nc2SdkError.Domain.COMMUNITY, result));
            }
        }
    }

    /**
     * Every exception maps to the same MISMACHED_METHOD_SIGNATURE error, and only the exception
     * message tells the causes apart.
     */
    private static void onException(final Callback callback, final Exception e) {
        if (callback != null) {
            callback.onResponse(Nc2Result.buildError(Nc2SdkError.buildError(Nc2SdkError.Domain.COMMUNITY,
                    Nc2SdkError.Error.MISMACHED_METHOD_SIGNATURE, e.getMessage())));
        }
    }


}

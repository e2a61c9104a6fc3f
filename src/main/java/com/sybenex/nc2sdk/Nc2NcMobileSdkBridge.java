/*
 * Reads values from the mobile SDK library by reflection. Each method loads a class by name, gets
 * a declared no-argument static method, makes it accessible, calls it with a null receiver and
 * returns its toString, or null if the call returned null. session() logs and swallows reflection
 * failures. appVersion() and configurationUrl() throw them, and Nc2Sdk.prepare turns them into an
 * Error.
 */
package com.sybenex.nc2sdk;

import b.a.a.a.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * NcMobileSdk 의 값을 리플렉션으로 읽어온다.
 */
public class Nc2NcMobileSdkBridge
{
    public static String session()
    {
        String result = null;

        try
        {
            // The session is read from NcPreference, not from the class named in Nc2Constants.
            Class<?> clazz = Class.forName("com.sybenex.android.mop.NcPreference");
            Method method = clazz.getDeclaredMethod("getSession");

            method.setAccessible(true);

            Object obj = method.invoke(null); // always null for static methods

            if(obj != null)
            {
                result = obj.toString();
            }
        }
        catch (ClassNotFoundException e)
        {
            LogUtil.log(e);
        }
        catch (NoSuchMethodException e)
        {
            LogUtil.log(e);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.log(e);
        }
        catch (InvocationTargetException e)
        {
            LogUtil.log(e);
        }

        // Null when the class or method is missing, the call throws, or the getter returns null.
        return result;
    }

    public static String appVersion() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        String result = null;

        Class<?> clazz = Class.forName(Nc2Constants.NC_MOBILE_SDK_NAME);
        Method method = clazz.getDeclaredMethod("getAppVersion");

        method.setAccessible(true);

        Object obj = method.invoke(null); // always null for static methods

        if(obj != null)
        {
            result = obj.toString();
        }

        return result;
    }

    public static String configurationUrl() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        String result = null;

        Class<?> clazz = Class.forName(Nc2Constants.NC_MOBILE_SDK_NAME);
        Method method = clazz.getDeclaredMethod("getConfigurationServerUrl");

        method.setAccessible(true);

        Object obj = method.invoke(null); // always null for static methods

        if(obj != null)
        {
            result = obj.toString();
        }

        return result;
    }
}

/*
 * Stand-in for the Axmol game's native side (JNI), which receives IronSourceHelper's native
 * callbacks: a Robolectric shadow, named in robolectric.properties, that records each call in
 * order and prints it on one line. Its reset() lets a test start as a new process would.
 */
package org.lanmetix;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IronSourceHelper.class)
public class ShadowIronSourceHelper
{
    /** Each callback the native side received, as "name(arg, ...)". */
    public static final List<String> s_Calls = new ArrayList<>();

    private static void record(String strName, Object... args)
    {
        final StringBuilder call = new StringBuilder(strName).append('(');
        for (int i = 0; i < args.length; i++)
        {
            call.append(i > 0 ? ", " : "").append(args[i] instanceof String ? "\"" + args[i] + "\"" : args[i]);
        }
        s_Calls.add(call.append(')').toString());
        System.out.println(call);
    }

    @Implementation
    protected static void nativeRewardRawCallback(String strCallback) { record("nativeRewardRawCallback", strCallback); }

    @Implementation
    protected static void nativeRewardSuccessCallback(String strItem, int num) { record("nativeRewardSuccessCallback", strItem, num); }

    @Implementation
    protected static void nativeRewardCallback(int iCode, int iErrorCode) { record("nativeRewardCallback", iCode, iErrorCode); }

    @Implementation
    protected static void nativeBannerRawCallback(String strCallback) { record("nativeBannerRawCallback", strCallback); }

    @Implementation
    protected static void nativeBannerBoundCallback(int x, int y, int iWidth, int iHeight) { record("nativeBannerBoundCallback", x, y, iWidth, iHeight); }

    @Implementation
    protected static void nativeBannerCallback(int iCode, int iErrorCode) { record("nativeBannerCallback", iCode, iErrorCode); }

    @Implementation
    protected static void nativeInterstitialRawCallback(String strCallback) { record("nativeInterstitialRawCallback", strCallback); }

    @Implementation
    protected static void nativeInterstitialCallback(int iCode, int iErrorCode) { record("nativeInterstitialCallback", iCode, iErrorCode); }

    /** Each static field of the helper with the value that it held when the class loaded. */
    private static final Map<Field, Object> s_InitialState = new HashMap<>();

    /** Clears the record and puts back the helper's static state as it loaded; Robolectric calls
     * no resetter of a project's shadow, so each test calls this before it starts. */
    public static void reset() throws IllegalAccessException
    {
        s_Calls.clear();
        for (Field field : IronSourceHelper.class.getDeclaredFields())
        {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
            {
                field.setAccessible(true);
                if (!s_InitialState.containsKey(field))
                {
                    s_InitialState.put(field, field.get(null));
                }
                field.set(null, s_InitialState.get(field));
            }
        }
    }
}

/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. An ad's load or display error: a code and a message.
 */
package com.unity3d.mediation;

public class LevelPlayAdError
{
    private final int m_iErrorCode;
    private final String m_strErrorMessage;

    public LevelPlayAdError(int iErrorCode, String strErrorMessage)
    {
        m_iErrorCode = iErrorCode;
        m_strErrorMessage = strErrorMessage;
    }

    public int getErrorCode()
    {
        return m_iErrorCode;
    }

    public String getErrorMessage()
    {
        return m_strErrorMessage;
    }
}

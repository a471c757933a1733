/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. The init request carries the app key.
 */
package com.unity3d.mediation;

public class LevelPlayInitRequest
{
    private final String m_strAppKey;

    private LevelPlayInitRequest(String strAppKey)
    {
        m_strAppKey = strAppKey;
    }

    String getAppKey()
    {
        return m_strAppKey;
    }

    public static class Builder
    {
        private final String m_strAppKey;

        public Builder(String strAppKey)
        {
            m_strAppKey = strAppKey;
        }

        public LevelPlayInitRequest build()
        {
            return new LevelPlayInitRequest(m_strAppKey);
        }
    }
}

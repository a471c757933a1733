/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. What a failed init hands back; nothing of it is read.
 */
package com.unity3d.mediation;

public class LevelPlayInitError
{
}

/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. The ad that an event is about; nothing of it is read.
 */
package com.unity3d.mediation;

public class LevelPlayAdInfo
{
}

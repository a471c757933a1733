/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. The reward that a rewarded ad grants; nothing of it is read.
 */
package com.unity3d.mediation.rewarded;

public class LevelPlayReward
{
}

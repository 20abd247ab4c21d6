/*
 * Stand-in for Umeng's update answer (not served by any registry): the stand-in agent never finds
 * an update, so none is made.
 */
package com.umeng.update;

public class UpdateResponse {
}

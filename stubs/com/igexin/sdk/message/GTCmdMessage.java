/*
 * Stand-in for the Getui push SDK's GTCmdMessage, which no registry serves: the result of a push
 * command; the app reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}

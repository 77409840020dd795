/*
 * Stand-in for QuickBlox's QBSession (auth SDK); the QuickBlox service can't be had here.
 * The session QBAuth.createSession opens for one account.
 */
package com.quickblox.auth.model;

public class QBSession {
}

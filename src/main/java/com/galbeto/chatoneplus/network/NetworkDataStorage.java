/*
 * Declares only a package-visible log tag, taken from the class's simple name.
 */
package com.galbeto.chatoneplus.network;

public class NetworkDataStorage {

    static final String TAG = NetworkDataStorage.class.getSimpleName();

}

/*
 * The only constant this code defines.
 */
package com.valvirex.shared.call;

/**
 * 对端的种类
 */
public enum PeerType {
    PeerType_Peer
}

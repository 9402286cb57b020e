/*
 * Callback interface with one argument-free method, invoked when an avatar is clicked.
 */
package com.pelberio.zsdq.jinterface;

public interface OnAvatarClickListener {
    void onAvatarClick();
}

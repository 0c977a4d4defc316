/*
 * A Handler that holds its owner only weakly and passes it to the two-argument handleMessage.
 * Messages that arrive after the owner has been collected are dropped.
 */
package android.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其主人的 Handler：主人被回收后，消息不再处理
 */
public abstract class SafeHandler extends Handler {

    private final WeakReference<Object> owner;

    protected SafeHandler(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The owner is read once into a strong local, so it stays reachable for the whole subclass
        // call. final keeps subclasses from skipping this check.
        Object o = owner.get();
        if (o != null) {
            handleMessage(o, msg);
        }
    }

    public abstract void handleMessage(Object owner, Message msg);
}

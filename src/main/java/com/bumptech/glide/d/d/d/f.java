/*
 * Plays decoded frames one at a time: each load is built from a shared request builder and handed
 * an f.a target, which posts itself to the handler once it gets its bitmap, so the frame becomes
 * current only at its due time. The handler callback c passes each due frame to a(f.a), which
 * makes it current, reports its index to the listener, sends the replaced frame as message 2 and
 * starts the next load. Flags d, e and h mean playing, load pending and cleared.
 */
package com.bumptech.glide.d.d.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d.b_2;
import com.bumptech.glide.d.d.a_2;
import com.bumptech.glide.e_2;

import java.security.MessageDigest;
import java.util.UUID;

class f {
    private a g;
    private boolean h;
    private boolean d = false;
    private boolean e = false;
    private final b a_4;
    private final com.bumptech.glide.b.a b;
    private final Handler c;
    private c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;

    public f(Context context, b listener, com.bumptech.glide.b.a decoder, int width, int height) {
        this(listener, decoder, (Handler)null, a(context, decoder, width, height, e_2.b(context).a()));
    }

    f(b listener, com.bumptech.glide.b.a decoder, Handler handler, c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
        Handler frameHandler = handler;
        if(handler == null) {
            // Without a supplied handler, messages 1 and 2 go to c on the main thread.
            frameHandler = new Handler(Looper.getMainLooper(), new f.c());
        }

        this.a_4 = listener;
        this.b = decoder;
        this.c = frameHandler;
        this.f_3 = requestBuilder;
    }

    private static c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a decoder, int width, int height, com.bumptech.glide.d.b.a.c bitmapPool) {
        h frameDecoder = new h(bitmapPool);
        g frameLoader = new g();
        b_2 sourceEncoder = a_2.b();
        return e_2.c(context).a(frameLoader, com.bumptech.glide.b.a.class).a(decoder).a(Bitmap.class).b(sourceEncoder).b(frameDecoder).b(true).b(com.bumptech.glide.d.b.b_2.NONE).b(width, height);
    }

    private void e() {
        // At most one load runs, because e stays true until a(f.a) receives the frame.
        if(this.d && !this.e) {
            this.e = true;
            this.b.a();
            // Uptime is the clock Handler.sendMessageAtTime uses; at uptime 5000 with b.b() giving
            // 100, the frame is due at 5100.
            long targetTime = SystemClock.uptimeMillis() + this.b.b();
            f.a target = new f.a(this.c, this.b.d(), targetTime);
            // A fresh d for each load, whose random UUID equals no earlier one.
            this.f_3.b(new f.d()).a(target);
        }

    }

    public void a() {
        if(!this.d) {
            this.d = true;
            this.h = false;
            this.e();
        }

    }

    void a(f.a frame) {
        // After c() the new frame goes straight to message 2 and e stays true, so loading stops.
        if(this.h) {
            this.c.obtainMessage(2, frame).sendToTarget();
        } else {
            f.a previous = this.g;
            this.g = frame;
            this.a_4.b(frame.b);
            if(previous != null) {
                this.c.obtainMessage(2, previous).sendToTarget();
            }

            // Must be cleared first, or e() would return early and playback would halt.
            this.e = false;
            this.e();
        }

    }

    public void a(com.bumptech.glide.d.g<Bitmap> transformation) {
        if(transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        } else {
            // Affects only loads started after this call.
            this.f_3 = this.f_3.b(new com.bumptech.glide.d.g[]{transformation});
        }
    }

    public void b() {
        // A frame already loading is still shown; the e() call after it then returns early.
        this.d = false;
    }

    public void c() {
        this.b();
        if(this.g != null) {
            e_2.a(this.g);
            this.g = null;
        }

        // Set last so a frame still loading is diverted in a(f.a).
        this.h = true;
    }

    public Bitmap d() {
        // Null before the first frame arrives and after c().
        return this.g != null?this.g.a():null;
    }

    private class c implements Handler.Callback {
        private c() {
        }

        // what == 1: a loaded frame is due; what == 2: a target is released.
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 1) {
                f.a target = (f.a)message.obj;
                f.this.a(target);
                return true;
            } else {
                if(message.what == 2) {
                    e_2.a((f.a)message.obj);
                }

                return false;
            }
        }
    }

    /**
     * Equal only to another d with an equal UUID.
     */
    static class d implements com.bumptech.glide.d.c_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public void a(MessageDigest digest) {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof f.d?((f.d)other).a.equals(this.a):false;
        }

        @Override
        public int hashCode() {
            return this.a.hashCode();
        }
    }

    static class a extends com.bumptech.glide.g.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return this.d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.g.a.c<? super Bitmap> animation) {
            this.d = resource;
            // Posts itself as message 1 at the due time for c to hand to a(f.a).
            Message message = this.a.obtainMessage(1, this);
            this.a.sendMessageAtTime(message, this.c);
        }
    }

    public interface b {
        /**
         * Called from a(f.a) with the index of each new current frame.
         */
        void b(int index);
    }
}

package com.huawei.hedexmobile.image.show.core.gifutils;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;

/**
 * Glide's GIF header parser, plus a listener told when data that starts like a GIF cannot be
 * parsed (a broken GIF), and isGIFFile() telling whether the parsed data is a GIF worth rendering.
 * Data that is no GIF at all (e.g. a JPEG) does not call the listener.
 */
public class GifHeaderParser extends com.bumptech.glide.gifdecoder.GifHeaderParser {
    private byte[] data;

    private GifHeader header;

    private GifLoadFailCallBack gifLoadFailListener;

    @Override
    public com.bumptech.glide.gifdecoder.GifHeaderParser setData(byte[] data) {
        this.data = data;
        this.header = null;
        return super.setData(data);
    }

    public void setGifLoadFailListener(GifLoadFailCallBack listener) {
        gifLoadFailListener = listener;
    }

    @Override
    public GifHeader parseHeader() {
        header = super.parseHeader();
        if (hasGifSignature() && !isParsed() && gifLoadFailListener != null) {
            gifLoadFailListener.onGifLoadFail();
        }
        return header;
    }

    /**
     * True after parseHeader when the data is a GIF with at least one frame.
     */
    public boolean isGIFFile() {
        return hasGifSignature() && isParsed();
    }

    private boolean isParsed() {
        return header != null && header.getStatus() == GifDecoder.STATUS_OK && header.getNumFrames() > 0;
    }

    private boolean hasGifSignature() {
        return data != null && data.length >= 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }
}

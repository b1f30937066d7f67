package com.game.mobile.http.asyn;

import android.graphics.Bitmap;

public interface LoadImageLinstener {

    void loadSuccess(Bitmap bitmap);
}

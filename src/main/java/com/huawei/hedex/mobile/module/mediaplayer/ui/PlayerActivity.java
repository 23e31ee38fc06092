package com.huawei.hedex.mobile.module.mediaplayer.ui;

import com.huawei.hedex.mobile.module.mediaplayer.ui.video.LocalPlayActivity;

/**
 * 播放本地下载的视频（extra "url" 为 file:// 路径），播放逻辑见 LocalPlayActivity。
 */
public class PlayerActivity extends LocalPlayActivity {
}

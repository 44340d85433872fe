// Stand-in for Qiyu's image-loader type (com.qiyukf.unicorn); the stand-in shows no images.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}

/*
 * Shared keys and codes for the poster save flow. The string constants name the passed data, its
 * size and the chosen save options, and the integer constants identify messages exchanged between
 * the client and the Service side.
 */
package com.garlanex.app.postereditor.data

// 保存文件和消息时的数据
interface SaveConstants {
    /**
     * The constants live in the interface's companion, so callers use them as
     * SaveConstants.EXTRA_DATA without implementing the interface.
     */
    companion object {
        const val EXTRA_DATA = "data"
        const val EXTRA_WIDTH = "width"
        const val EXTRA_HEIGHT = "height"

        /**
         * 将JPG图片的绝对路径传递到Service端
         */
        const val MSG_JPG_IMAGE_ABSOLUTE_PATH = "jpg_absolute_path"

        /**
         * 将PNG图片的绝对路径传递到Service端
         */
        const val MSG_PNG_IMAGE_ABSOLUTE_PATH = "png_absolute_path"

        /**
         * 当PNG图片生成失败的时候，将集合{jpg绝对路径+png默认路径}传递到Client端
         */
        const val MSG_PNG_IMAGE_ABSOLUTE_DEFAULT = "msg_png_image_absolute_default"

        /**
         * 当JPG图片生成失败的时候，将集合{jpg默认路径+png绝对路径}传递到Client端
         */
        const val MSG_JPG_IMAGE_ABSOLUTE_DEFAULT = "msg_jpg_image_absolute_default"

        /**
         * 当选择保存本地or不保存图片时，将集合{jpg绝对路径+png绝对路径}传递到Client端
         */
        const val MSG_SUCCESS_PROMPT = "success_prompt"

        /**
         * 选择保存为Gif, true代表保存GIF
         */
        const val EXTRA_SAVE_GIF = "extra_save_gif"

        /**
         * 选择保存为高清Gif, true代表保存为高清Gif
         */
        const val EXTRA_SAVE_GIF_High = "extra_save_gif_high"

        /**
         * 选择保存为本地图片，true代表保存本地图片
         */
        const val EXTRA_SAVE_LOCAL = "save_local"

        /**
         * 选择为保存为JPG、PNG图片，true代表分别保存为JPG、PNG图片
         */
        const val EXTRA_SAVE_JPG = "save_jpg"

        /**
         * The message codes are the distinct values 1 to 4, so a receiver can switch on them, and
         * any new code needs an unused value.
         */
        const val MSG_CLIENT_MESSENGER = 0x01
        const val MSG_SHOW_DIALOG = 0x02

        const val MSG_SAVE_IMAGE_SUCCESS = 0x03
        const val MSG_SAVE_IMAGE_ERROR = 0x04

    }
}

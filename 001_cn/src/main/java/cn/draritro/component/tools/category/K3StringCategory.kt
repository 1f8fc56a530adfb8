package cn.draritro.component.tools.category

import cn.draritro.gamesdk.fuse.media.MediaUtils

/**
 * 字符按 ASCII 升序重排
 */
fun String.sortByASCII(): String = String(toCharArray().apply { sort() })

/**
 * [A-Za-z0-9] 组成的随机串
 */
fun getRandomString(length: Int): String = MediaUtils.getRandomString(length)

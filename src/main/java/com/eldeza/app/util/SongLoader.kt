package com.eldeza.app.util

import android.content.Context
import android.provider.MediaStore
import com.eldeza.app.bean.female.Music
import java.io.File

/**
 * Lists the phone's songs: with an empty folder, every music track the media store knows; else the
 * mp3/wav files found in that folder (the app's own music folder).
 */
object SongLoader {

    /** The file's extension as written ("mp3", "MP3"), or "" without one. */
    fun getMimeType(uri: String?): String {
        if (uri == null || !uri.contains(".")) return ""
        return uri.substring(uri.lastIndexOf(".") + 1)
    }

    fun getAllLocalSongs(context: Context, folder: String): List<Music> {
        val songs = mutableListOf<Music>()
        if (folder.isNotEmpty()) {
            File(folder).listFiles()?.filter { it.isFile && getMimeType(it.name).lowercase() in listOf("mp3", "wav") }
                ?.sortedBy { it.lastModified() }
                ?.forEach {
                    songs.add(Music(title = it.nameWithoutExtension, uri = it.absolutePath, musicName = it.name,
                        date = it.lastModified()))
                }
            return songs
        }
        val projection = arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED)
        context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED)?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(1) ?: continue
                songs.add(Music(title = c.getString(0), uri = path, musicName = File(path).name, album = c.getString(2),
                    artist = c.getString(3), duration = c.getLong(4), date = c.getLong(5)))
            }
        }
        return songs
    }
}

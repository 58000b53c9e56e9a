// The start: runs the backend stand-in and the app from its launcher activity under Robolectric, prints
// the screen and takes typed commands (see README). Run by start.sh through JUnitCore, not by Surefire.
package com.valdevik.shell

import android.graphics.Bitmap
import android.graphics.Canvas
import com.valdevik.app.main.activity.SplashActivity
import com.valdevik.stub.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the backend with port 0, passes its URLs to the app through system properties, launches
 * SplashActivity and reads commands from standard input, printing the screen after each, until
 * quit, end of input or the app closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppShell {

    @Test
    fun run() {
        val server = BackendServer.start(0)
        System.setProperty("kaogong.baseUrl", server.baseUrl())
        System.setProperty("kaogong.chatUrl", server.baseUrl() + "/v1/chat-messages")
        val phone = Phone()
        phone.launch(SplashActivity::class.java)
        println(phone.screen())
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            val words = line.split(" ", limit = 3)
            try {
                when (words[0]) {
                    "quit" -> break
                    "screen" -> phone.settle()
                    "tap" -> phone.tap(line.substringAfter(" "))
                    "type" -> phone.type(words[1], words.getOrElse(2) { "" })
                    "item" -> phone.item(words[1], words[2].toInt())
                    "back" -> phone.back()
                    "pull" -> phone.pull(words[1])
                    "more" -> phone.more(words[1])
                    "swipe" -> phone.swipe(words[1])
                    "shot" -> shot(phone, words[1])
                    "" -> continue
                    else -> println("commands: screen, tap <id or text>, type <id> <text>, item <list id> <position>, back, pull <id>, more <id>, swipe <id>, shot <file.png>, quit")
                }
            } catch (e: Exception) {
                println("! " + e)
            }
            if (!phone.open) {
                println("the app has closed")
                break
            }
            println(phone.screen())
        }
        server.stop()
    }

    private fun shot(phone: Phone, file: String) {
        val view = phone.window()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(File(file)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $file")
    }
}

/*
 * Sends HTTP requests and returns the response body as a string, or null when an exception is
 * caught. The three POST variants build a multipart/form-data body by hand with the fixed boundary
 * "*****". They write one part per entry of a list of maps keyed by PN_NAME and PN_VALUE: the file
 * variant streams file contents from disk and the blank variant sends empty file parts. The GET
 * methods read the body line by line, and two of them set the shared companion flag
 * isUnknownHostException. Every request method logs its body in chunks through logLargeString,
 * whose counter count keeps rising across calls, and all but doRequestAndExecute also keep that
 * body in the instance field response.
 */
package com.it.englishspoken.utils

import android.text.TextUtils
import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException

/**
 * Open class implementing AppConstants; between calls it keeps only the last status code, the last
 * body and a log counter, and it opens a new connection for every request.
 */
open class RemoteRequestResponse : AppConstants {
    /**
     * Status code of the most recent POST; the GET methods never touch it, and a POST that fails
     * before the response arrives leaves the previous value in place.
     */
    internal var serverResponseCode = 0
    /**
     * Used as the read timeout of the two GET methods that set one; it does not bound the connect
     * phase.
     */
    private val TIMEOUT_CONNECTION = 53000//53sec
    private val TIMEOUT_SOCKET = 13000//13sec
    /**
     * Body of the last successful request from every method except doRequestAndExecute; a later
     * failed call returns null but leaves this value as it was.
     */
    private var response = ""

    /**
     * Sequence number prefixed to each logged chunk; it is never reset, so numbering continues
     * from one request to the next.
     */
    internal var count = 1
    /**
     * Percent-encodes value as UTF-8 for a URL query, so "a b&c" becomes "a+b%26c"; if the charset
     * were unsupported the input comes back unchanged.
     */
    fun encodingUTF(value: String): String {
        try {
            return URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Posts the text parameters as a multipart body and returns the response text with a newline
     * after each line, or null on any exception. A non-empty token is sent twice, as a token query
     * parameter and as a PN_TOKEN header. Reading conn.responseCode is what completes the request,
     * so every part must be written before that line.
     */
    fun doPostAndExecute(serviceUrl: String, parameterList: ArrayList<HashMap<String, String>>, token: String?): String? {
        Log.i(this.javaClass.name, "httpPost serviceUrl : $serviceUrl")
        try {
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            val boundary = "*****"

            // TextUtils.isEmpty treats null and "" alike, so either one gives the bare URL with no
            // query.
            val url: URL = if (TextUtils.isEmpty(token)) {
                URL(serviceUrl)
            } else {
                URL("$serviceUrl?token=$token")
            }
            val conn = url.openConnection() as HttpURLConnection
            conn.useCaches = false
            conn.doOutput = true
            conn.connectTimeout = 20000
            if (token != null && token != "") {
                conn.setRequestProperty(PN_TOKEN, token)
            }
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("ENCTYPE", "multipart/form-data")
            // The boundary in this header must match the delimiter lines written into the body,
            // which are this boundary prefixed with two hyphens.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")

            // Opening the output stream commits the request headers, so every request property has
            // to be set before this line.
            val request = DataOutputStream(conn.outputStream)

            var paramStr = ""
            var i = 0
            val size = parameterList.size
            while (i < size) {
                // paramStr only feeds the log line after the loop; it is never sent and always
                // starts with a leading "&".
                paramStr = paramStr + "&" + parameterList[i][PN_NAME] + "=" + parameterList[i][PN_VALUE]
                // Each parameter becomes its own part: a delimiter line "--*****", a
                // Content-Disposition header, a blank line, then the value. The closing delimiter
                // "--*****--" follows the last part.
                request.writeBytes(twoHyphens + boundary + lineEnd)
                request.writeBytes("Content-Disposition: form-data; name=\"" + parameterList[i][PN_NAME] + "\"" + lineEnd)
                request.writeBytes(lineEnd)
                Log.i(this.javaClass.name, "==paramStr : " + parameterList[i][PN_NAME] + "=" + parameterList[i][PN_VALUE])
                // The value is sent as UTF-8 bytes, so accented and non-Latin text arrives intact.
                request.write(parameterList[i][PN_VALUE]!!.toByteArray(charset("UTF-8")))
                request.writeBytes(lineEnd)
                i++
            }
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)
            Log.i(this.javaClass.name, "--------------------------------------------")
            Log.i(this.javaClass.name, "httpPost paramStr : $paramStr")
            Log.i(this.javaClass.name, "httpPost token : " + if (TextUtils.isEmpty(token)) "" else "****")

            // This call sends the buffered body and waits for the server; a status of 400 or above
            // makes conn.inputStream throw below, so such responses come back as null.
            serverResponseCode = conn.responseCode
            val serverResponseMessage = conn.responseMessage
            Log.i(this.javaClass.name, "HTTP Response is : $serverResponseMessage: $serverResponseCode")

            val isr = BufferedInputStream(conn.inputStream)
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            val br = BufferedReader(InputStreamReader(isr))

            val sb = StringBuilder()

            var output: String? = br.readLine()
            while (output != null) {
                // readLine strips each terminator, so "\n" is appended back and a non-empty result
                // always ends with a newline.
                sb.append(output).append("\n")
                output = br.readLine()
            }
            br.close()

            response = sb.toString()
            isr.close()

            if (serverResponseCode == 200) {
                Log.i("inside 200","inside 200")

            }
            request.flush()
            request.close()
        } catch (ue: MalformedURLException) {
            ue.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // The chunked log here and the full log on the next line print the same body.
        logLargeString(response)
        Log.i(this.javaClass.name, "response...................................................." + response)

        return response
    }

    /**
     * Like the text-only overload, but also uploads files: each imageList entry maps PN_NAME to a
     * form field name and PN_VALUE to a file path. Text parts come first, then one part per file,
     * then the closing delimiter, and the result or null is produced the same way.
     */
    fun doPostAndExecute(serviceUrl: String, parameterList: ArrayList<HashMap<String, String>>, imageList: ArrayList<HashMap<String, String>>, token: String?): String? {
        Log.i(this.javaClass.name, "httpPost serviceUrl : $serviceUrl")
        Log.i(this.javaClass.name, "httpPost token=== : " + if (TextUtils.isEmpty(token)) "" else "****")
        try {
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            val boundary = "*****"
            // Files are copied in chunks of at most 1 MiB (1048576 bytes), so a 3 MiB file needs
            // at least three reads.
            val maxBufferSize = 1024 * 1024
            val url: URL = if (TextUtils.isEmpty(token)) {
                URL(serviceUrl)
            } else {
                URL("$serviceUrl?token=$token")
            }
            val conn = url.openConnection() as HttpURLConnection
            conn.useCaches = false
            conn.doOutput = true
            conn.doInput = true
            conn.connectTimeout = 20000
            if (token != "") {
                conn.setRequestProperty(PN_TOKEN, token)
            }
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("ENCTYPE", "multipart/form-data")
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")

            val imageCount = imageList.size
            for (i in 0 until imageCount) {
                // Each file's field name is also added as a request header whose value is the file
                // path.
                conn.setRequestProperty(imageList[i][PN_NAME], imageList[i][PN_VALUE])
            }

            val request = DataOutputStream(conn.outputStream)

            var paramStr = ""
            var i = 0
            val paramCount = parameterList.size
            while (i < paramCount) {
                Log.i(this.javaClass.name, parameterList[i][PN_NAME] + "=" + parameterList[i][PN_VALUE])
                paramStr = paramStr + "&" + parameterList[i][PN_NAME] + "=" + parameterList[i][PN_VALUE]
                request.writeBytes(twoHyphens + boundary + lineEnd)
                request.writeBytes("Content-Disposition: form-data; name=\"" + parameterList[i][PN_NAME] + "\"" + lineEnd)
                request.writeBytes(lineEnd)
                request.write(parameterList[i][PN_VALUE]!!.toByteArray(charset("UTF-8")))
                request.writeBytes(lineEnd)
                i++
            }
            Log.i(this.javaClass.name, "httpPost paramStr : $paramStr")

            val fileCount = imageList.size
            for (i in 0 until fileCount) {
                val sourceFile = File(imageList[i][PN_VALUE])
                Log.i(this.javaClass.name, "httpPost image : " + imageList[i][PN_NAME] + " =" + sourceFile.path + " file size : " + sourceFile.length())

                // A missing or unreadable path throws FileNotFoundException here, which the catch
                // below turns into a null result.
                val fileInputStream = FileInputStream(sourceFile)

                request.writeBytes(twoHyphens + boundary + lineEnd)
                // The filename is the full path taken from PN_VALUE, sent as UTF-8.
                request.write(("Content-Disposition: form-data; name=\""
                        + imageList[i][PN_NAME]
                        + "\"; filename=\"" + imageList[i][PN_VALUE]
                        + "\"" + lineEnd).toByteArray(charset("UTF-8")))

                request.writeBytes(lineEnd)

                // The buffer is sized once from this first available() value, capped at
                // maxBufferSize; a 300 KB file (307200 bytes) gets a 307200-byte buffer and is
                // copied in one read.
                var bytesAvailable = fileInputStream.available()

                var bufferSize = Math.min(bytesAvailable, maxBufferSize)
                val buffer = ByteArray(bufferSize)

                var bytesRead = fileInputStream.read(buffer, 0, bufferSize)

                // The loop stops when read returns 0 or -1; for the 300 KB file, available() then
                // reports 0, bufferSize becomes 0 and read returns 0, ending the copy.
                while (bytesRead > 0) {
                    request.write(buffer, 0, bytesRead)
                    bytesAvailable = fileInputStream.available()
                    bufferSize = Math.min(bytesAvailable, maxBufferSize)
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize)
                }


                // Ends the file content so the next delimiter starts on its own line.
                request.writeBytes(lineEnd)
                fileInputStream.close()
            }
            // The closing delimiter "--*****--" follows the last part.
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)

            // Reading the status sends the whole body built above, text parts and files together.
            serverResponseCode = conn.responseCode
            val serverResponseMessage = conn.responseMessage
            Log.i(this.javaClass.name, "HTTP Response is : $serverResponseMessage: $serverResponseCode")

            val isr = BufferedInputStream(conn.inputStream)
            val br = BufferedReader(InputStreamReader(isr))

            val sb = StringBuilder()

            var output: String? = br.readLine()
            while (output != null) {
                sb.append(output).append("\n")
                output = br.readLine()
            }
            br.close()

            response = sb.toString()
            isr.close()

            if (serverResponseCode == 200) {
                Log.i("inside 200","inside 200")
            }
            request.flush()
            request.close()
        } catch (ue: MalformedURLException) {
            ue.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        Log.i(this.javaClass.name, "response....................................................")
        logLargeString(response)
        return response
    }


    /**
     * Same request shape as the file overload, but no file is read: each imageList entry adds a
     * header with value "0" under its PN_NAME and an empty file part, so only the field names in
     * imageList are used.
     */
    fun doPostAndExecuteForBlank(serviceUrl: String, parameterList: ArrayList<HashMap<String, String>>, imageList: ArrayList<HashMap<String, String>>, token: String?): String? {
        Log.i(this.javaClass.name, "httpPost serviceUrl : $serviceUrl")
        Log.i(this.javaClass.name, "httpPost token=== : " + if (TextUtils.isEmpty(token)) "" else "****")
        try {
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            val boundary = "*****"
            val url: URL = if (TextUtils.isEmpty(token)) {
                URL(serviceUrl)
            } else {
                URL("$serviceUrl?token=$token")
            }
            val conn = url.openConnection() as HttpURLConnection
            conn.useCaches = false
            conn.doOutput = true
            conn.doInput = true
            conn.connectTimeout = 20000
            if (token != "") {
                conn.setRequestProperty(PN_TOKEN, token)
            }
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("ENCTYPE", "multipart/form-data")
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")

            val imageCount = imageList.size
            for (i in 0 until imageCount) {
                conn.setRequestProperty(imageList[i][PN_NAME], "0")
            }

            val request = DataOutputStream(conn.outputStream)

            var paramStr = ""
            var i = 0
            val paramCount = parameterList.size
            while (i < paramCount) {
                paramStr = paramStr + "&" + parameterList[i][PN_NAME] + "=" + parameterList[i][PN_VALUE]
                request.writeBytes(twoHyphens + boundary + lineEnd)
                request.writeBytes("Content-Disposition: form-data; name=\"" + parameterList[i][PN_NAME] + "\"" + lineEnd)
                request.writeBytes(lineEnd)
                request.write(parameterList[i][PN_VALUE]!!.toByteArray(charset("UTF-8")))
                request.writeBytes(lineEnd)
                i++
            }
            Log.i(this.javaClass.name, "httpPost paramStr : $paramStr")

            // Each file part is sent empty with the placeholder filename "0"
            val fileCount = imageList.size
            for (i in 0 until fileCount) {

                request.writeBytes(twoHyphens + boundary + lineEnd)
                request.writeBytes("Content-Disposition: form-data; name=\"" + imageList[i][PN_NAME] + "\"; filename=\"0\"" + lineEnd)

                request.writeBytes(lineEnd)

                // This second line end closes the part right after its blank header line, so the
                // part's content is zero bytes.
                request.writeBytes(lineEnd)
            }
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)

            serverResponseCode = conn.responseCode
            val serverResponseMessage = conn.responseMessage
            Log.i(this.javaClass.name, "HTTP Response is : $serverResponseMessage: $serverResponseCode")

            val isr = BufferedInputStream(conn.inputStream)
            val br = BufferedReader(InputStreamReader(isr))

            val sb = StringBuilder()

            var output: String? = br.readLine()
            while (output != null) {
                sb.append(output).append("\n")
                output = br.readLine()
            }
            br.close()

            response = sb.toString()
            isr.close()

            if (serverResponseCode == 200) {
                Log.i("inside 200","inside 200")
            }
            request.flush()
            request.close()
        } catch (ue: MalformedURLException) {
            ue.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        Log.i(this.javaClass.name, "response....................................................")
        logLargeString(response)
        return response
    }


    /**
     * Sends a plain GET with default connection settings and returns the body with its lines
     * joined without separators; an Error or Exception both give null. It keeps the body in a
     * local variable, so response is left untouched.
     */
    @Throws(IOException::class)
    fun doRequestAndExecute(serviceUrl: String): String? {
        var data: String? = null
        var iStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            Log.i(this.javaClass.name, "serviceUrl : $serviceUrl")
            val url = URL(serviceUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            iStream = urlConnection.inputStream

            val br = BufferedReader(InputStreamReader(iStream!!))
            Log.i(this.javaClass.name, "br : $br")
            val sb = StringBuffer()
            var line: String? = br.readLine()
            while (line != null) {
                sb.append(line)
                line = br.readLine()
            }
            data = sb.toString()
            br.close()
            Log.i(this.javaClass.name, "response....................................................")
            logLargeString(data)
        } catch (e: Error) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                // If the URL constructor threw, urlConnection is still null and the
                // NullPointerException from !! is caught just below, so it cannot replace the null
                // result.
                urlConnection!!.disconnect()
                iStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return data
    }

    /**
     * Performs a GET with a text/html Content-Type header and the 53-second read timeout,
     * returning the body with each line ended by "\n", or null on any exception.
     */
    fun makeGetRequestXml(serviceUrl: String): String? {
        Log.i(this.javaClass.name, "makeGetRequestXml serviceUrl : $serviceUrl")
        var reader: BufferedReader? = null
        try {
            val url = URL(serviceUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Content-Type", "text/html")
            connection.requestMethod = "GET"
            connection.readTimeout = TIMEOUT_CONNECTION
            connection.connect()
            reader = BufferedReader(InputStreamReader(connection.inputStream))
            val sb = StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                sb.append(line + "\n")
                line = reader.readLine()
            }
            response = sb.toString()

            // Cleared on success so the flag reflects only the latest call through either method
            // that sets it.
            isUnknownHostException = false

        } catch (e: UnknownHostException) {
            // UnknownHostException means the host name could not be resolved; any other exception
            // leaves the flag as it was.
            isUnknownHostException = true
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        Log.i(this.javaClass.name, "response....................................................")
        logLargeString(response)
        return response
    }
    /**
     * Logs str in 3000-character slices by recursion, numbering each slice with count; a
     * 7000-character body logs slices of 3000, 3000 and 1000 characters under three consecutive
     * numbers, and an empty string still logs one line.
     */
    fun logLargeString(str: String) {
        if (str.length > 3000) {
            Log.i(this.javaClass.name, (count++).toString() + " response : " + str.substring(0, 3000))
            logLargeString(str.substring(3000))
        } else {
            Log.i(this.javaClass.name, count++.toString()+ " response : " + str)
        }
    }
    /**
     * Builds a query string by joining name=value pairs with "&" and encoding only the values, so
     * entries q="a b" and n="2" give "q=a+b&n=2"; a null list gives an empty string. Returns the
     * body with each line ended by "\n", or null on any exception.
     */
    fun doGetAndExecute(serviceUrl: String, parameterList: ArrayList<HashMap<String, String>>?, token: String?): String? {
        var paramStr = ""
        try {
            if (parameterList != null) {
                val size = parameterList.size
                for (i in 0 until size) {
                    if (paramStr != "") {
                        paramStr = "$paramStr&"
                    }
                    paramStr = paramStr + parameterList[i][PN_NAME] + "=" + URLEncoder.encode(parameterList[i][PN_VALUE], "UTF-8")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        Log.i(this.javaClass.name, "httpGet serviceUrl : $serviceUrl")
        Log.i(this.javaClass.name, "httpGet paramStr : $paramStr")
        Log.i(this.javaClass.name, "httpGet token : " + if (TextUtils.isEmpty(token)) "" else "****")
        var reader: BufferedReader? = null

        try {
            val url: URL
            if (TextUtils.isEmpty(token)) {
                // Without a token the URL is serviceUrl, "?" and the query string, so an empty
                // list leaves a trailing "?".
                url = URL(serviceUrl + "?" + paramStr)
            } else {
                // With a token the query holds only key=token, in place of the built parameters.
                url = URL(serviceUrl + "?key=" + token)
            }
            // The full URL is logged only when it carries no token, so the token value does not
            // reach the log.
            Log.e(this.javaClass.name,"====url==="+ if (TextUtils.isEmpty(token)) url else serviceUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Content-Type", "application/json")
            if (token != "") {
                connection.setRequestProperty(PN_TOKEN, token)
            }
            connection.requestMethod = "GET"
            connection.readTimeout = TIMEOUT_CONNECTION
            connection.connect()
            reader = BufferedReader(InputStreamReader(connection.inputStream))
            val sb = StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                sb.append(line + "\n")
                line = reader.readLine()
            }
            response = sb.toString()
            isUnknownHostException = false

        } catch (e: UnknownHostException) {
            isUnknownHostException = true
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        Log.i(this.javaClass.name, "response...................................................." + response)
        logLargeString(response)
        return response
    }

    companion object {
        /**
         * Shared by every instance: either GET method that sets it turns it true on
         * UnknownHostException and false on success, and all other calls leave it alone.
         */
        var isUnknownHostException = false
    }
}

// Stand-in for a network ESC/POS receipt printer (the raw TCP kind that listens on port 9100),
// for tests and the start example. It listens on 127.0.0.1 on a free port and keeps every byte
// it receives; it prints nothing and answers nothing.
package stubs.printer

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * One print job is one connection that sent at least one byte, complete when the client closes
 * it (as a network printer client does after writing a receipt).
 */
class NetworkPrinterStub : Closeable {

    private val serverSocket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    val host: String = "127.0.0.1"
    val port: Int = serverSocket.localPort

    private val lock = Any()
    private val all = ByteArrayOutputStream()
    private val completedJobs = mutableListOf<ByteArray>()
    private val pendingJobs = LinkedBlockingQueue<ByteArray>()
    private val clients = mutableListOf<Socket>()

    @Volatile
    private var running = true

    init {
        Thread({ acceptLoop() }, "network-printer-stub").apply { isDaemon = true }.start()
    }

    /** Every byte received so far, over all connections, including ones still open. */
    fun received(): ByteArray = synchronized(lock) { all.toByteArray() }

    /** The completed jobs so far, oldest first. */
    fun jobs(): List<ByteArray> = synchronized(lock) { completedJobs.map { it.copyOf() } }

    /**
     * Waits for the next completed job that no earlier call returned, or null after [timeoutMs].
     * Successive calls return successive jobs.
     */
    fun awaitJob(timeoutMs: Long): ByteArray? = pendingJobs.poll(timeoutMs, TimeUnit.MILLISECONDS)

    fun stop() {
        running = false
        runCatching { serverSocket.close() }
        synchronized(lock) { clients.toList() }.forEach { runCatching { it.close() } }
    }

    override fun close() = stop()

    private fun acceptLoop() {
        while (running) {
            val socket = try {
                serverSocket.accept()
            } catch (e: Exception) {
                break
            }
            synchronized(lock) { clients.add(socket) }
            Thread({ readJob(socket) }, "network-printer-stub-job").apply { isDaemon = true }.start()
        }
    }

    private fun readJob(socket: Socket) {
        val job = ByteArrayOutputStream()
        try {
            socket.getInputStream().use { input ->
                val buffer = ByteArray(4096)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    job.write(buffer, 0, n)
                    synchronized(lock) { all.write(buffer, 0, n) }
                }
            }
        } catch (e: Exception) {
            // Connection reset or stub stopped: keep what arrived.
        } finally {
            runCatching { socket.close() }
            val bytes = job.toByteArray()
            synchronized(lock) {
                clients.remove(socket)
                if (bytes.isNotEmpty()) completedJobs.add(bytes)
            }
            if (bytes.isNotEmpty()) pendingJobs.add(bytes.copyOf())
        }
    }
}

package media.decoder;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

import util.Checks;

/**
 * Base class for media decoders.
 * <p>
 * This class aims to provide a framework for decoder implementations that follow a common
 * pattern of decoding threads servicing requests to dequeue and queue buffers.
 */
public abstract class SimpleDecoder implements Decoder2 {

    /**
     * Pools, queues and flags are guarded by lock. decode() runs on this thread without holding
     * it.
     */
    private final Thread decodeThread;

    private final Object lock = new Object();
    private final ArrayDeque queuedInputBuffers;
    private final ArrayDeque queuedOutputBuffers;
    private final DecoderInputBuffer[] availableInputBuffers;
    private final OutputBuffer[] availableOutputBuffers;

    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private DecoderInputBuffer inputBuffer;

    // 将异常信息传递给线程
    private DecoderException exception;

    // 线程标识
    private boolean flushed;
    private boolean released;
    private int skippedOutputBufferCount;

    /**
     * @param inputBuffers  The input buffers that will be made available via {@link #dequeueInputBuffer()}.
     * @param outputBuffers The output buffers that will be made available via {@link #dequeueOutputBuffer()}.
     */
    protected SimpleDecoder(DecoderInputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
        queuedInputBuffers = new ArrayDeque<>();
        queuedOutputBuffers = new ArrayDeque<>();
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            // Runs inside this constructor, before subclass field initializers, so
            // createInputBuffer and createOutputBuffer must not rely on subclass fields.
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread = new Thread("ExoPlayer:SimpleDecoder") {
            @Override
            public void run() {
                decodeLoop();
            }
        };
        // The thread blocks in decodeNext until an input is queued and an output buffer is free.
        decodeThread.start();
    }

    @Override
    public final DecoderInputBuffer dequeueInputBuffer() {
        synchronized (lock) {
            // A stored decode failure is rethrown from every later dequeue or queue call.
            maybeThrowException();
            // Only one input buffer may be out at a time, and it must be queued before the next
            // dequeue.
            Checks.checkState(inputBuffer == null);
            // Takes from the top of the pool and returns null when every input buffer is out.
            inputBuffer =
                    availableInputBufferCount == 0
                            ? null
                            : availableInputBuffers[--availableInputBufferCount];
            return inputBuffer;
        }
    }

    @Override
    public final OutputBuffer dequeueOutputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return (OutputBuffer) queuedOutputBuffers.removeFirst();
        }
    }

    public final void queueInputBufferInternal(DecoderInputBuffer inputBuffer) {
        synchronized (lock) {
            maybeThrowException();
            // Accepts only the buffer last returned by dequeueInputBuffer.
            Checks.checkArgument(inputBuffer == this.inputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            notifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    /**
     * 释放输出缓冲区
     * @param outputBuffer The output buffer being released. Must be a buffer obtained from {@link #dequeueOutputBuffer}.
     */
    protected void releaseOutputBuffer(OutputBuffer outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            notifyDecodeLoop();
        }
    }

    @Override
    public void queueInputBuffer(Object inputBuffer) {
        queueInputBufferInternal((DecoderInputBuffer) inputBuffer);
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            // Makes the next decode run with reset true. An output still being decoded is released
            // instead of queued.
            flushed = true;
            skippedOutputBufferCount = 0;
            // 输入队列中缓冲区回收
            if (inputBuffer != null) {
                recycleInputBuffer(inputBuffer);
                inputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                recycleInputBuffer((DecoderInputBuffer) queuedInputBuffers.removeFirst());
            }
            // 输出队列中缓冲区回收
            while (!queuedOutputBuffers.isEmpty()) {
                ((OutputBuffer) queuedOutputBuffers.removeFirst()).releaseBuffer();
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            // notify wakes one waiter, and only decodeThread waits on lock.
            lock.notify();   // 唤醒一个等待线程执行，即唤醒解码线程
        }
        try {
            decodeThread.join();  // join 方法可以让调用线程等待 start 的线程解码结束
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The decode thread may still be running when this
            // returns.
            Thread.currentThread().interrupt();
        }
    }


    /**
     * 判断解码线程是否可以继续工作，检查输入缓冲队列或输出缓冲区是否释放
     *
     * @return Whether the decode loop was signaled.
     */
    private boolean canDecode() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }


    /**
     * 当输入缓冲区和输出缓冲区可用时，进行解码
     *
     * @return Whether the decode loop was signaled and the loop should continue.
     */
    private boolean decodeNext() throws InterruptedException {
        DecoderInputBuffer inputBuffer;
        OutputBuffer outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            // Block until we have an input buffer to decode, and an output buffer to decode into.
            while (!released && !canDecode()) {
                // The loop guards against spurious wakeups and rechecks released each time.
                lock.wait();
            }
            if (released) {
                return false;   // 解码已经结束
            }

            inputBuffer = (DecoderInputBuffer) queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // Read and cleared under the lock, so only the first buffer after a flush gets reset.
            resetDecoder = flushed;
            flushed = false;
        }

        // 把输入缓冲区的标志传递给输出缓冲区
        if (inputBuffer.h()) {
            // When h() is true, decode is skipped and only flag 4 is passed on.
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.g()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            if (inputBuffer.i()) {
                outputBuffer.addFlag(134217728);
            }
            DecoderException decoderException;
            try {
                // 用子类实现的 decode 方法进行解码
                decoderException = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                // Runtime errors and OutOfMemoryError become the subclass's DecoderException, so
                // callers see them through maybeThrowException.
                decoderException = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                decoderException = createUnexpectedDecodeException(e);
            }
            if (decoderException != null) {
                // Memory barrier to ensure that the decoder exception is visible to other threads.
                synchronized (lock) {
                    exception = decoderException;
                }
                // Ends the decode loop, and the thread exits.
                return false;
            }
        }

        synchronized (lock) {
            // flush() ran while this buffer was being decoded, so its output is not queued.
            if (flushed) {
                outputBuffer.releaseBuffer();  // 释放输出缓冲区
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBufferCount++;   // 仅用于解码的输出被丢弃，并计入跳过数
                outputBuffer.releaseBuffer();
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;  // 此输出缓冲区之前被丢弃的输出缓冲区个数
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer); // 解码数据添加到输出缓冲队列
            }
            recycleInputBuffer(inputBuffer); // 回收输入缓冲区
        }
        return true;
    }

    /**
     * @param error 创建异常信息
     */
    protected abstract DecoderException createUnexpectedDecodeException(Throwable error);

    /**
     * 解码器解码
     *
     * @param inputBuffer               The buffer to decode.
     * @param outputBuffer              The output buffer to populate.
     * @param reset                     {@code true} if the decoder should be reset before decoding this input buffer.
     * @return A decoder exception if an error occurred, or null if decoding was successful.
     */
    protected abstract DecoderException decode(
            DecoderInputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset);

    /**
     * 创建输入缓冲区
     *
     * @return A new input buffer.
     */
    protected abstract DecoderInputBuffer createInputBuffer();

    /**
     * 创建一个输出缓冲区
     *
     * @return A new output buffer.
     */
    protected abstract OutputBuffer createOutputBuffer();

    /**
     * Sets the initial input buffer size.
     *
     * @param size The input buffer size.
     */
    protected final void setInitialInputBufferSize(int size) {
        // Allowed only while every input buffer is in the pool, that is, while none is dequeued.
        Checks.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (DecoderInputBuffer inputBuffer : availableInputBuffers) {
            inputBuffer.m(size);
        }
    }

    /**
     * 唤醒解码线程
     */
    private void notifyDecodeLoop() {
        // Wakes the thread only when it can make progress.
        if (canDecode()) {
            lock.notify(); // 唤醒一个线程，这里唤的是解码线程
        }
    }

    /**
     * 解码器主循环
     */
    private void decodeLoop() {
        try {
            while (decodeNext()) {
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting ends the decode thread with this unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private void maybeThrowException() {
        // Callers already hold lock.
        DecoderException exception = this.exception;
        if (exception != null) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * 抛出受检异常而无需声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked DecoderException escape without a throws clause. The
        // return type lets callers write throw.
        throw (T) throwable;
    }

    /**
     * 回收输入缓冲区
     * @param inputBuffer The buffer being recycled.
     */
    private void recycleInputBuffer(DecoderInputBuffer inputBuffer) {
        inputBuffer.b();  // 输入缓冲区初始化
        // Caller holds lock. The count stays within the array length because only buffers taken
        // from this pool come back.
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;  // 把输入缓冲区回收。
    }

    /**
     * 回收输出缓冲区
     * @param outputBuffer The buffer being recycled.
     */
    private void recycleOutputBuffer(OutputBuffer outputBuffer) {
        outputBuffer.clear();  // 输出缓冲区初始化
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer; // 回收输出缓冲区
    }

}

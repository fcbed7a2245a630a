/*
 * Walks dir with a PerrSendFilter bound to this sender and a null third argument; the filter does
 * the actual sending.
 */
package io.rendatia.app;

/**
 * One pass over the perr folder: PerrSendFilter sends each file not sent yet. util runs the
 * passes one at a time, so no file goes out twice.
 */
final class PerrSender implements Runnable {
    final String dir;

    PerrSender(String dir) { this.dir = dir; }

    @Override
    public void run() {
        util.walkDir(dir, new PerrSendFilter(this), null);
    }
}

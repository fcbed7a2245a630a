package io.rendatia.app;

/**
 * Sends the pending perr files through PerrSendFilter. Compile-only placeholder: issue 4 writes
 * the directory walk.
 */
final class PerrSender {
}

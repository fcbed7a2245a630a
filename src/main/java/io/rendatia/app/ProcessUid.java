/*
 * Pairs a process id with its uid; ProcessUidCollector fills it.
 */
package io.rendatia.app;

public class ProcessUid { public int pid; public int uid; }

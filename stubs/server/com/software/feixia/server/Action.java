package com.software.feixia.server;

/** One action of the shop server replacement (the last path segment, e.g. "CheckLogin"). */
@FunctionalInterface
public interface Action {
    Reply handle(Request r) throws Exception;
}

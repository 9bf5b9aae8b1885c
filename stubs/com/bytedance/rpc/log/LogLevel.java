// Stand-in for the maker's RPC library (com.bytedance.rpc): how much the RPC layer logs.
package com.bytedance.rpc.log;

public enum LogLevel {
    NONE, ERROR, DEBUG
}

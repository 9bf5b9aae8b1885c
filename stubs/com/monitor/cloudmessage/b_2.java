// Stand-in for the maker's cloud message SDK (com.monitor.cloudmessage): its widget for the performance monitor; it takes no commands.
package com.monitor.cloudmessage;

public class b_2 {
}

package com.vivo.unionsdk.open;

import java.util.List;

/**
 * Stand-in for the phone maker's game SDK: receives orders that were paid but not delivered.
 */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}

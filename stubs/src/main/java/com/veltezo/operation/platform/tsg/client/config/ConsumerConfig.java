// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.client.config;

import java.util.List;

/**
 * Consumer side settings of the gateway client.
 */
public class ConsumerConfig {

    /** Names of the services this consumer refers to. */
    private List<String> refferenceService;

    public List<String> getRefferenceService() {
        return refferenceService;
    }

    public void setRefferenceService(List<String> refferenceService) {
        this.refferenceService = refferenceService;
    }
}

/*
 * Contract for models that expose a display name through one getter.
 */
package com.garlanex.app.materialstore.model;

public interface GetNameInterface {

    /**
     * @return 返回名称
     */
    String getName();
}

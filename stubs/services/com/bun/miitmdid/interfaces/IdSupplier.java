// Stand-in for MSA IdSupplier (com.bun.miitmdid.interfaces.IdSupplier).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

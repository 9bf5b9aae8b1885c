/*
 * Declares the security service that checks TASM bytes loaded into a LynxView, telling templates
 * apart from dynamic components.
 */
package com.zenlafen.tasm.service.security;

import com.zenlafen.tasm.LynxView;
import com.zenlafen.tasm.service.IServiceProvider;

public interface ILynxSecurityService extends IServiceProvider {
    enum LynxTasmType {
        TYPE_TEMPLATE,
        TYPE_DYNAMIC_COMPONENT
    }

    VerifyResult verifyTASM(LynxView lynxView, byte[] tasm, String url,
            LynxTasmType type);

    /**
     * Implementations that don't override this report the interface itself as their service class,
     * not their concrete class.
     */
    @Override
    default Class<? extends IServiceProvider> getServiceClass() {
        return ILynxSecurityService.class;
    }
}

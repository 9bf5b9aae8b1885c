package com.bytedance.ies.stark.framework.interfacee

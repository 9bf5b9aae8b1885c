// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.scan): the app's QR code scanner, registered with the developer tools.
package com.bytedance.ies.stark.framework.service.scan

interface IScanService

/*
 * Fieldless serializable request; Gson writes it as an empty JSON object.
 */
package hippo.api.turing.report.kotlin

import java.io.Serializable

class GetReportOptionsRequest : Serializable

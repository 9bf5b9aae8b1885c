/*
 * Empty request type with no fields, so it carries no parameters.
 */
package hippo.api.turing.essay_correct.kotlin

import java.io.Serializable

class GetCorrectStandCfgRequest : Serializable

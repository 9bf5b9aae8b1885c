/*
 * Declares an empty response type with no fields to serialize.
 */
package hippo.api.turing.aigc.kotlin

class ExploreStoryResponse {}

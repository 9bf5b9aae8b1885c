package card

/**
 * Marks a card entity whose list updates skip the diff (see RVDiffConfig.shouldSkipDiff).
 */
interface NoDiffEntity

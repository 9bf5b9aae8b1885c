// Stand-in for the card list library (card): the marker for a card entity whose list updates skip the diff.
package card

interface NoDiffEntity

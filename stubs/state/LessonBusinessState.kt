// Stand-in for the lesson RTC kit's business state (package state): the marker type of the states a lesson or live-tutor connection passes through.
package state

interface LessonBusinessState

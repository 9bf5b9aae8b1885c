// Stand-in for the lesson event tracker type (package tracker): the type under which the AI lesson service hands out its event reporter.
package tracker

interface LessonTracker

/*
 * Closed set of edit records for marks, which code can tell apart with instanceof. Each record
 * stores the affected mark and, depending on the kind, the list position(s) involved; Modify also
 * keeps a second mark taken before the change.
 */
package com.cyvalio.tupisxjf.editor;

import com.cyvalio.tupisxjf.editor.mark.Mark;

public abstract class MarkOp {
	/**
	 * Private constructor: the nested classes can still call it, but no other class can subclass
	 * MarkOp.
	 */
	private MarkOp(){}

	public static final class Add extends MarkOp {
		private final Mark mark;
		public Add(Mark mark){
			this.mark = mark;
		}
		public final Mark getMark(){ return mark; }
	}

	public static final class Remove extends MarkOp {
		private final Mark mark;
		private final int index;
		public Remove(Mark mark, int index){
			this.mark = mark;
			this.index = index;
		}
		public final Mark getMark(){ return mark; }
		public final int getIndex(){ return index; }
	}

	public static final class Modify extends MarkOp {
		private final Mark mark;
		/**
		 * Kept beside mark, so a Modify holds both the earlier and the later mark object at the
		 * same index.
		 */
		private final Mark before;
		private final int index;
		public Modify(Mark mark, Mark before, int index){
			this.mark = mark;
			this.before = before;
			this.index = index;
		}
		public final Mark getMark(){ return mark; }
		public final Mark getBefore(){ return before; }
		public final int getIndex(){ return index; }
	}

	public static final class Reorder extends MarkOp {
		private final Mark mark;
		private final int fromIndex;
		private final int toIndex;
		public Reorder(Mark mark, int fromIndex, int toIndex){
			this.mark = mark;
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
		}
		public final Mark getMark(){ return mark; }
		public final int getFromIndex(){ return fromIndex; }
		public final int getToIndex(){ return toIndex; }
	}
}

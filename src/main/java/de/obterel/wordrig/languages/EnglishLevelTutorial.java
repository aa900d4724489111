/*
 * Sets up the English tutorial level: a fixed layout of 24 rows by 8 cells passed to
 * LevelTutorial, and an ordered script of tutorial steps in English. init appends message,
 * pointer, highlight, field-sequence and word-confirm events, using the same field coordinates and
 * header positions as the German tutorial. Because every sequence names fixed fields, the words
 * the messages ask for only appear if the layout string keeps the matching letters at those
 * coordinates.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.tutorial.LevelTutorial;
import de.obterel.wordrig.rendering.tutorial.Message;
import de.obterel.wordrig.rendering.tutorial.TutorialEvent;
import de.obterel.wordrig.rendering.tutorial.TutorialMessage;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageConfirmWord;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageHighlight;
import de.obterel.wordrig.rendering.tutorial.TutorialMessagePointer;
import de.obterel.wordrig.rendering.tutorial.TutorialMessageSequence;

import java.util.ArrayList;
import java.util.List;

public class EnglishLevelTutorial extends LevelTutorial {
	
	/**
	 * 24 rows of 8 semicolon-terminated cells, rows separated by \n with none after the last; the
	 * coordinates used in init refer to cells of this layout.
	 */
	private static final String content =
				  "La;Lr;Lb;Le;*;Lr;Le;Lt;\n"
				+ "Lg;Lt;Li;Lb;Ll;Ls;Ly;La;\n"
				+ "Le;Ll;La;Le;Lu;Lh;Le;Lr;\n"
				+ "Le;+;Lb;Ld;Lr;L.;Lb;La;\n"
				+ "Ln;La;L.;Lo;+;Lo;Lr;Lv;\n"
				+ "Ld;La;Lj;Lm;Lk;Lb;Lu;@;\n"
				+ "@;Le;Ld;Lo;Ln;Li;Lg;Ln;\n"
				+ "@;@;Ly;Ln;Ls;Lp;Le;Ln;\n"
				+ "@;Li;Ls;La;Ly;Lt;Lw;Le;\n"
				+ "Lw;Lz;Lt;Lr;Ll;Li;Ls;Le;\n"
				+ "Li;Lr;Le;Lf;Le;Lg;Lp;Ll;\n"
				+ "Li;Le;Lv;Lr;Ll;Lo;@;La;\n"
				+ "Lk;Lh;Lt;Li;Ls;Lq;@;@;\n"
				+ "Ld;Lu;Ls;Lc;Lr;Lc;@;@;\n"
				+ "Lg;Lg;Ln;Li;Lh;Lu;Ls;@;\n"
				+ "Lo;Ls;Lo;Ll;Lt;Ll;@;@;\n"
				+ "Li;Lf;Lr;Lw;Li;Lr;Le;Lr;\n"
				+ "Ll;Li;Lg;Lr;Ls;Lm;Lr;Lo;\n"
				+ "@;@;Ls;Le;Lt;Le;Lt;Lr;\n"
				+ "@;La;Lm;Lo;Lc;Lh;Li;Lp;\n"
				+ "Le;@;Ls;Le;Lo;Lv;Le;Lz;\n"
				+ "Lr;@;Ld;Ls;La;Li;Le;Lm;\n"
				+ "La;Ll;Li;Ly;Lj;Ld;Lc;Lb;\n"
				+ "Lc;Ld;Lt;Le;Ll;Lo;Lq;Ll;";

	/**
	 * Hands the layout to the superclass; init later reads the inherited grid, including
	 * grid.drillHead.
	 */
	public EnglishLevelTutorial(){
		super(content);
	}
	
	/**
	 * Fills events by appending only, so their order is exactly the order of the calls below.
	 */
	@Override
	protected void init(List<TutorialEvent> events){
		events.add(new TutorialMessage(this,
				new Message("Welcome to WordRig!", RG.FONTSIZE_LARGE),
				new Message("", RG.FONTSIZE_MEDIUM),
				new Message("Tap to continue", RG.FONTSIZE_MEDIUM)
				));
		// The drill pointer takes its screen position from the grid.drillHead field, not from
		// fixed numbers.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(grid.drillHead), getFieldScreenY(grid.drillHead), true, 
				new Message("This is your drill", RG.FONTSIZE_LARGE)));
		
		events.add(new TutorialMessageHighlight(this,
				TutorialMessageHighlight.HighlightType.OIL, 
				new Message("Your goal is to reach the oil", RG.FONTSIZE_MEDIUM)
				));
		// Follows the oil highlight with HighlightType.DRILLRANGE, the area the text says words
		// must be formed in.
		events.add(new TutorialMessageHighlight(this,
				TutorialMessageHighlight.HighlightType.DRILLRANGE, 
				new Message("To get your drill to the oil,", RG.FONTSIZE_MEDIUM),
				new Message("form words in the highlighted region", RG.FONTSIZE_TINY),
				new Message("around your drill", RG.FONTSIZE_TINY)
				));
		
		// Fields are listed in the same order as the letters of 'BLUE', starting at the B the
		// message names.
		List<HexField> seq = new ArrayList<>();
		seq.add(grid.getField(3, 1));
		seq.add(grid.getField(4, 1));
		seq.add(grid.getField(4, 2));
		seq.add(grid.getField(3, 2));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Select 'BLUE' under your drill", RG.FONTSIZE_MEDIUM),
				new Message("by dragging your finger over it, letter by letter,", RG.FONTSIZE_TINY),
				new Message("starting at the B", RG.FONTSIZE_TINY)
				));
		// This confirm step passes false; the only confirm step passing true is the one whose text
		// asks the player to cancel.
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Tap your new word to confirm", RG.FONTSIZE_MEDIUM)
				));
		// Header pointers put x at 0.9, 0.7 or 0.2 and y at RG.screenHeight - RG.HEADERSIZE * 0.8;
		// for a header of 50 that is screenHeight - 40.
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("See how the moves decreased?", RG.FONTSIZE_MEDIUM),
				new Message("You'll need to get to the oil", RG.FONTSIZE_TINY),
				new Message("before your moves run out.", RG.FONTSIZE_TINY)
				));
		events.add(new TutorialMessagePointer(this, 
				0.7f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("But you also got points!", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessagePointer(this, 
				0.2f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("And here's your best word.", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("You will not lose a move", RG.FONTSIZE_MEDIUM),
				new Message("if you try an invalid word", RG.FONTSIZE_TINY)
				));
		
		// Passes the ints 4 and 4 instead of a HexField, so this spot is fixed rather than looked
		// up in grid.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(4), getFieldScreenY(4), true, 
				new Message("Try to include emeralds", RG.FONTSIZE_MEDIUM),
				new Message("in your words.", RG.FONTSIZE_MEDIUM),
				new Message("They will give you an extra move.", RG.FONTSIZE_TINY)
				));
		
		// A new list, so the one given to the previous sequence event is left as it was.
		seq = new ArrayList<>();
		seq.add(grid.getField(3, 3));
		seq.add(grid.getField(3, 4));
		seq.add(grid.getField(4, 4));
		seq.add(grid.getField(5, 4));
		seq.add(grid.getField(4, 3));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Now select 'DOOR'", RG.FONTSIZE_MEDIUM),
				new Message("and get the emerald", RG.FONTSIZE_MEDIUM)
				));
		// Passes true; the text has the player cancel the word rather than confirm it, setting up
		// the longer word.
		events.add(new TutorialMessageConfirmWord(this, 
				true,
				new Message("Actually, we can do better.", RG.FONTSIZE_MEDIUM),
				new Message("(tap anywhere outside your word to cancel)", RG.FONTSIZE_TINY)
				));
		
		events.add(new TutorialMessage(this,
				new Message("Longer words bring more points,", RG.FONTSIZE_MEDIUM),
				new Message("but more importantly, words with 5 letters", RG.FONTSIZE_TINY),
				new Message("or more will not cost a move!", RG.FONTSIZE_TINY)
				));
		// Same (5, 3) pair as the field appended last in the next sequence.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(5), getFieldScreenY(3), true, 
				new Message("Blanks can represent any letter.", RG.FONTSIZE_MEDIUM)
				));
		
		// Repeats the five previous fields and appends (5, 3), making the six-field selection for
		// 'DOORS'.
		seq = new ArrayList<>();
		seq.add(grid.getField(3, 3));
		seq.add(grid.getField(3, 4));
		seq.add(grid.getField(4, 4));
		seq.add(grid.getField(5, 4));
		seq.add(grid.getField(4, 3));
		seq.add(grid.getField(5, 3));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Use the blank to make 'DOORS'", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Confirm it!", RG.FONTSIZE_MEDIUM)
				));
		// The only header pointer here that passes true; it reports the moves gained from the free
		// word and the emerald.
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, true, 
				new Message("See how the moves increased?", RG.FONTSIZE_MEDIUM),
				new Message("The five-letter word was free", RG.FONTSIZE_TINY),
				new Message("and you got a bonus from the emerald!", RG.FONTSIZE_TINY)
				));
		
		events.add(new TutorialMessage(this,
				new Message("Try to use few moves!", RG.FONTSIZE_MEDIUM),
				new Message("When you finish a level, you get a score bonus", RG.FONTSIZE_TINY),
				new Message("for each move you have left.", RG.FONTSIZE_TINY)
				));
		
		// Final four-field sequence; the confirm step after it is where the text says the tutorial
		// completes.
		seq = new ArrayList<>();
		seq.add(grid.getField(3, 5));
		seq.add(grid.getField(3, 6));
		seq.add(grid.getField(4, 6));
		seq.add(grid.getField(4, 5));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Now make 'MONK' to reach the oil.", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Confirm it to complete this tutorial!", RG.FONTSIZE_MEDIUM)
				));
	}
}

/*
 * Sets up the German tutorial level: a fixed layout of 24 rows by 8 cells handed to LevelTutorial,
 * and a scripted list of tutorial steps built against that layout with German text. init appends
 * message, pointer, highlight, field-sequence and word-confirm events. The field coordinates used
 * by the sequences and pointers depend on where the layout string places each cell, so the string
 * and those coordinates have to change together. Pointer positions come either from grid fields
 * through getFieldScreenX/Y or from fixed spots whose height is derived from RG.HEADERSIZE.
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

public class DeutschLevelTutorial extends LevelTutorial {
	
	/**
	 * Level layout: 24 rows joined by \n, each row holding 8 cells that end in ';', and no newline
	 * after the last row. The steps in init address cells of this layout by coordinate pairs, so
	 * editing a cell here can leave a step's instructions pointing at the wrong letters.
	 */
	private static final String content =
			  "Le;Lf;Lo;Lr;*;Lz;Le;Lh;\n"
			+ "Lc;Lg;La;Lb;Ll;Ln;Lk;Li;\n"
			+ "Le;Ll;Ls;Lu;La;Ll;La;Ly;\n"
			+ "Ln;Lo;Lm;Ld;Lh;L.;Lr;Le;\n"
			+ "Lu;Lj;Ll;La;+;Lc;Li;Lb;\n"
			+ "Lq;Le;Lt;Lh;Ls;Lp;Lk;Ld;\n"
			+ "Li;Lt;Lb;La;Lu;Ln;La;@;\n"
			+ "Ly;Ll;Ls;La;Lh;Lb;@;@;\n"
			+ "Lt;Ln;Le;Lm;Le;Lr;La;@;\n"
			+ "Le;Lt;Le;Lü;Ll;Lu;Lu;@;\n"
			+ "Lr;@;Lä;Lp;Lk;Lt;Lr;Lo;\n"
			+ "Le;@;Lk;Li;Lf;La;Ln;Lr;\n"
			+ "@;@;Le;Lr;Lt;Ls;Lw;La;\n"
			+ "@;Ln;Lr;Lö;Lw;Le;Lt;Lt;\n"
			+ "Lt;Lo;Le;Lh;Le;Ld;Lr;@;\n"
			+ "La;Ln;Lm;Lk;Le;Lt;@;@;\n"
			+ "Lt;Lh;Li;Lm;Lg;Ln;Le;Lp;\n"
			+ "Le;Lc;Ll;Le;Ll;Ls;Ld;Lu;\n"
			+ "@;@;Le;Lh;Lt;Lä;Lt;Lp;\n"
			+ "@;Lf;Ln;Li;Lt;Ln;Li;Lg;\n"
			+ "Li;@;Le;Lr;Ll;Le;Ls;Lh;\n"
			+ "Ll;@;Lx;Le;Ly;Lt;Lo;Lf;\n"
			+ "Lo;Lr;Li;Lr;Lh;Le;Lt;Ln;\n"
			+ "Lk;Ln;Lz;La;Ly;Lv;Le;Lb;"
			;
	
	/**
	 * grid, which init reads, is an inherited field, so init depends on it already holding this
	 * layout.
	 */
	public DeutschLevelTutorial(){
		super(content);
	}
	
	/**
	 * Builds the script only by appending to events; nothing here removes or reorders entries, so
	 * the list ends up in the order written below.
	 */
	@Override
	protected void init(List<TutorialEvent> events){
		events.add(new TutorialMessage(this,
				new Message("Willkommen bei", RG.FONTSIZE_MEDIUM),
				new Message("WordRig!", RG.FONTSIZE_LARGE),
				new Message("", RG.FONTSIZE_MEDIUM),
				new Message("Antippen zum Fortfahren", RG.FONTSIZE_MEDIUM)
				));
		
		// Uses the HexField form of getFieldScreenX/Y, so the pointer follows wherever the layout
		// puts grid.drillHead.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(grid.drillHead), getFieldScreenY(grid.drillHead), true, 
				new Message("Das ist dein Bohrer", RG.FONTSIZE_LARGE)));
		
		events.add(new TutorialMessageHighlight(this,
				TutorialMessageHighlight.HighlightType.OIL, 
				new Message("Dein Ziel ist das Öl zu erreichen", RG.FONTSIZE_MEDIUM)
				));
		// Second highlight in a row: the first marks HighlightType.OIL, this one
		// HighlightType.DRILLRANGE, the region in which the text says words must be formed.
		events.add(new TutorialMessageHighlight(this,
				TutorialMessageHighlight.HighlightType.DRILLRANGE, 
				new Message("Um zum Öl zu gelangen", RG.FONTSIZE_MEDIUM),
				new Message("forme Worte in der hellen Region", RG.FONTSIZE_TINY),
				new Message("um deinen Bohrer", RG.FONTSIZE_TINY)
				));
		
		// The four fields are added in the order the message asks the player to trace them,
		// starting at the B, so reordering these adds changes the traced word.
		List<HexField> seq = new ArrayList<>();
		seq.add(grid.getField(3, 1));
		seq.add(grid.getField(4, 1));
		seq.add(grid.getField(4, 2));
		seq.add(grid.getField(3, 2));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Wähle 'BLAU' unter dem Bohrer", RG.FONTSIZE_MEDIUM),
				new Message("indem du mit dem Finger über die", RG.FONTSIZE_TINY),
				new Message("Buchstaben fährst, beginnend beim B", RG.FONTSIZE_TINY)
				));
		// Passes false, unlike the later confirm step whose text asks the player to cancel, which
		// passes true.
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Tippe das Wort an zum Bestätigen", RG.FONTSIZE_MEDIUM)
				));
		// Header pointers use a fixed x of 0.9, 0.7 or 0.2 and a y of RG.screenHeight minus 0.8 of
		// RG.HEADERSIZE, so they all share one height; with a header of 100 the y is screenHeight
		// - 80.
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("Du hast einen Zug verbraucht", RG.FONTSIZE_MEDIUM),
				new Message("Du musst das Öl erreichen", RG.FONTSIZE_TINY),
				new Message("bevor deine Züge verbraucht sind", RG.FONTSIZE_TINY)
				));
		events.add(new TutorialMessagePointer(this, 
				0.7f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("Aber du hast Punkte bekommen", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessagePointer(this, 
				0.2f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("Und hier ist dein bestes Wort", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, false, 
				new Message("Dir wird kein Zug abgezogen", RG.FONTSIZE_MEDIUM),
				new Message("wenn du ein ungültiges Wort probierst", RG.FONTSIZE_TINY)
				));
		
		// Here the plain ints 4 and 4 stand in for a HexField, so this position is not taken from
		// grid.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(4), getFieldScreenY(4), true, 
				new Message("Versuche Smaragde in", RG.FONTSIZE_MEDIUM),
				new Message("deine Worte einzubauen", RG.FONTSIZE_MEDIUM),
				new Message("Sie geben dir einen Bonuszug", RG.FONTSIZE_TINY)
				));
		
		// seq gets a fresh list instead of being cleared, so the list already handed to the
		// earlier sequence step stays unchanged.
		seq = new ArrayList<>();
		seq.add(grid.getField(3, 3));
		seq.add(grid.getField(3, 4));
		seq.add(grid.getField(4, 4));
		seq.add(grid.getField(5, 4));
		seq.add(grid.getField(4, 3));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Wähle jetzt 'DACH'", RG.FONTSIZE_MEDIUM),
				new Message("und hole den Smaragd", RG.FONTSIZE_MEDIUM)
				));
		// Passes true, and its text tells the player to tap outside the word to cancel instead of
		// confirming, leading into the lesson on longer words.
		events.add(new TutorialMessageConfirmWord(this, 
				true,
				new Message("Warte, das geht noch besser", RG.FONTSIZE_MEDIUM),
				new Message("(tippe neben dein Wort zum Abbrechen)", RG.FONTSIZE_TINY)
				));
		
		events.add(new TutorialMessage(this,
				new Message("Längere Worte geben mehr Punkte", RG.FONTSIZE_MEDIUM),
				new Message("und Worte mit mehr als 5 Buchstaben", RG.FONTSIZE_TINY),
				new Message("kosten keinen Zug", RG.FONTSIZE_TINY)
				));
		// Uses the same pair (5, 3) as the field that the next sequence appends last.
		events.add(new TutorialMessagePointer(this,
				getFieldScreenX(5), getFieldScreenY(3), true, 
				new Message("Blankos ersetzen alle Zeichen", RG.FONTSIZE_MEDIUM)
				));
		
		// The same five fields as the previous sequence, with (5, 3) added as a sixth; the text
		// before this says words above five letters cost no move.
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
				new Message("Forme 'DACHS' mit dem Blanko", RG.FONTSIZE_MEDIUM)
				));
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Bestätige das Wort", RG.FONTSIZE_MEDIUM)
				));
		// Unlike the earlier header pointers, this one passes true; it reports the move gained
		// from the free word plus the emerald.
		events.add(new TutorialMessagePointer(this, 
				0.9f, RG.screenHeight - RG.HEADERSIZE * 0.8f, true, 
				new Message("Du hast jetzt einen Zug mehr", RG.FONTSIZE_MEDIUM),
				new Message("Das Wort war kostenlos und du hast", RG.FONTSIZE_TINY),
				new Message("einen Bonus vom Smaragd bekommen", RG.FONTSIZE_TINY)
				));
		
		events.add(new TutorialMessage(this,
				new Message("Sei sparsam mit den Zügen", RG.FONTSIZE_MEDIUM),
				new Message("Am Ende des Levels bekommst du Punkte", RG.FONTSIZE_TINY),
				new Message("für jeden übrigen Zug", RG.FONTSIZE_TINY)
				));
		
		// Last sequence; confirming it at the next step is what the text calls the end of the
		// tutorial.
		seq = new ArrayList<>();
		seq.add(grid.getField(3, 5));
		seq.add(grid.getField(3, 6));
		seq.add(grid.getField(4, 6));
		seq.add(grid.getField(4, 5));
		
		events.add(new TutorialMessageSequence(this, 
				true,
				seq,
				new Message("Forme 'HAUS'", RG.FONTSIZE_MEDIUM),
				new Message("um das Öl zu erreichen", RG.FONTSIZE_TINY)
				));
		events.add(new TutorialMessageConfirmWord(this, 
				false,
				new Message("Bestätige das Wort", RG.FONTSIZE_MEDIUM),
				new Message("um das Tutorial zu beenden", RG.FONTSIZE_TINY)
				));
	}
}

/*
 * Uploads 39 drawable images as linear-filtered GL textures on unit 0 and builds the
 * texture-coordinate cell tables the screens sample. loadTextures generates TEXTURE_COUNT names,
 * binds and fills one per resource in array order, copies the names into tex fields by index, and
 * then aliases those under per-screen names. It next fills 11 digit cells, 52 card-face cells
 * (written twice into the 104-entry verts tables), three back cells, the empty-stock cell and five
 * ramp cells. Every final array field is an alias of one of these tables, so a write through one
 * name shows through all of them. The GL calls need a current context.
 */
package com.cyrerel.pyramid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads the drawable images as GL textures and fills the coordinate tables below. Every table
 * value lies in 0..1 except the point cells and emptyU1..emptyV4, which fall below zero.
 */
public class PyramidTextureLoader {
	/**
	 * Number of names glGenTextures makes; the upload loop indexes textureIds by resource
	 * position, so the resource array must not grow past this or textureIds[i] throws.
	 */
	public static int TEXTURE_COUNT = 41;
	public int[] textureIds = new int[TEXTURE_COUNT];
	/**
	 * Each holds the GL name at the same index of textureIds, in the order of the resource array
	 * in loadTextures; each stays 0 until that runs.
	 */
	public int texLowerR;
	public int texLowerA;
	public int texLowerS;
	public int texLowerI;
	public int texLowerG;
	public int texLowerF;
	public int texM;
	public int texLowerD;
	public int texLowerV;
	public int texK;
	public int texLowerU;
	public int texLowerC;
	public int texLowerO;
	public int texLowerJ;
	public int texD;
	public int texC;
	public int texLowerN;
	public int texI;
	public int texG;
	public int texLowerT;
	public int texL;
	public int texH;
	public int texLowerB;
	public int texLowerP;
	public int texF;
	public int texLowerW;
	public int texB;
	public int texE;
	public int texLowerE;
	public int texLowerM;
	public int texJ;
	public int texA;
	public int texLowerZ;
	public int texLowerH;
	public int texLowerQ;
	public int texLowerY;
	public int texLowerL;
	public int texLowerK;
	public int texLowerX;
	/**
	 * The ids under the names the screens draw with, set in loadTextures from the tex fields
	 * above. Several names may share one texture.
	 */
	// title screen (PyramidAnimation)
	public int durationA;
	public int durationB;
	public int durationC;
	public int durationD;
	public int durationE;
	public int durationF;
	public int durationH;
	public int durationI;
	// rules screen (TitleMenu) and options screen (OptionsMenu)
	public int backdropTex;
	public int titleTex;
	public int buttonTex;
	public int optionsTex;
	public int exitTex;
	public int backTex;
	public int firstTex;
	public int secondTex;
	public int thirdTex;
	// settings screen (PyramidAnimator)
	public int backdropTexture;
	public int cursorTexture;
	public int topLeftTexture;
	public int topRightOnTexture;
	public int topRightOffTexture;
	public int titleLeftTexture;
	public int titleRightOnTexture;
	public int titleRightOffTexture;
	public int middleLeftTexture;
	public int bottomLeftTexture;
	public int sideLeftTexture;
	public int onTexture;
	public int offTexture;
	public int edgeLeftTexture;
	public int pageTexture;
	public int markerTexture;
	// game screen (PyramidGame)
	public int backgroundTexture;
	public int cardTexture;
	public int digitTexture;
	public int hintTexture;
	public int stockTexture1;
	public int stockTexture2;
	public int foundationTexture1;
	public int foundationTexture2;
	public int tableauTexture1;
	public int tableauTexture2;
	public int dropTexture;
	public int particleTexture;
	/**
	 * loadTextures writes only paramC0 through paramJ0, each to 1; the others keep 0 unless
	 * another class sets them.
	 */
	float paramC0;
	float paramD0;
	float paramE0;
	float paramF0;
	float paramG0;
	float paramH0;
	float paramI0;
	float paramJ0;
	float paramK0;
	float paramL0;
	float paramM0;
	float paramN0;
	float paramO0;
	float paramP0;
	float paramQ0;
	float paramR0;
	float paramS0;
	float paramT0;
	float paramU0;
	float paramV0;
	float paramW0;
	float paramX0;
	float paramY0;
	float paramZ0;
	float paramA1;
	float paramB1;
	float paramC1;
	float paramD1;
	float paramE1;
	float paramF1;
	float paramG1;
	float paramH1;
	float paramI1;
	float paramJ1;
	float paramK1;
	float paramL1;
	float paramM1;
	float paramN1;
	float paramO1;
	float paramP1;
	float paramQ1;
	float paramR1;
	float paramS1;
	float paramT1;
	float paramU1;
	float paramV1;
	float paramW1;
	float paramX1;
	float[] bufferW;
	float[] bufferX;
	float[] bufferY;
	float[] bufferZ;
	float[] bufferA0;
	float[] bufferB0;
	float[] bufferC0;
	float[] bufferD0;
	/**
	 * The empty-stock cell, set in loadTextures.
	 */
	float emptyU1;
	float emptyV1;
	float emptyU2;
	float emptyV2;
	float emptyU3;
	float emptyV3;
	float emptyU4;
	float emptyV4;
	/**
	 * A blank cell: every corner at 1.
	 */
	final float defX = 1.0f;
	final float defY = 1.0f;
	final float defU = 1.0f;
	final float defV = 1.0f;
	final float defS = 1.0f;
	final float defT = 1.0f;
	final float defP = 1.0f;
	final float defQ = 1.0f;
	/**
	 * Cells that PyramidMeshBuilder sets at run time for the stock and waste cards.
	 */
	float levelX;
	float levelY;
	float levelU;
	float levelV;
	float levelS;
	float levelT;
	float levelP;
	float levelQ;
	float shadowX;
	float shadowY;
	float shadowU;
	float shadowV;
	float shadowS;
	float shadowT;
	float shadowP;
	float shadowQ;
	float litX;
	float litY;
	float litU;
	float litV;
	float litS;
	float litT;
	float litP;
	float litQ;
	float selX;
	float selY;
	float selU;
	float selV;
	float selS;
	float selT;
	float selP;
	float selQ;
	
	/**
	 * Only delegates, so either name does the same work, and both need the GL context current on
	 * the calling thread.
	 */
	public void load(Context context) {
		loadTextures(context);
	}
	
	public void loadTextures(Context context) {
		// Every later bind and upload in this method targets unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glGenTextures(TEXTURE_COUNT, textureIds, 0);
		int[] textures = {
				DrawableIds.idLowerR,	DrawableIds.idLowerA,	DrawableIds.idLowerS,	DrawableIds.idLowerI,
				DrawableIds.idLowerG,	DrawableIds.idLowerF,	DrawableIds.idM,		DrawableIds.idLowerD,
				DrawableIds.idLowerV,	DrawableIds.idK,		DrawableIds.idLowerU,	DrawableIds.idLowerC,
				DrawableIds.idLowerO,	DrawableIds.idLowerJ,	DrawableIds.idD,		DrawableIds.idC,
				DrawableIds.idLowerN,	DrawableIds.idI,		DrawableIds.idG,		DrawableIds.idLowerT,
				DrawableIds.idL,		DrawableIds.idH,		DrawableIds.idLowerB,	DrawableIds.idLowerP,
				DrawableIds.idF,		DrawableIds.idLowerW,	DrawableIds.idB,		DrawableIds.idE,
				DrawableIds.idLowerE,	DrawableIds.idLowerM,	DrawableIds.idJ,		DrawableIds.idA,
				DrawableIds.idLowerZ,	DrawableIds.idLowerH,	DrawableIds.idLowerQ,	DrawableIds.idLowerY,
				DrawableIds.idLowerL,	DrawableIds.idLowerK,	DrawableIds.idLowerX,
		};
		for (int i=0; i<textures.length; i++) {
			// The bitmap is recycled right after upload because texImage2D has already copied its
			// pixels into GL.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textures[i]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
			// A GL_LINEAR min filter lets these textures sample without mipmaps, and none are
			// built here; only filters are set, so the wrap mode stays at GL's default.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		// The local refers to the same array as the field and holds the generated names.
		int[] textureIds = this.textureIds;
		// Index i here is resource i in the array above, so reordering one list without the other
		// swaps textures.
		texLowerR = textureIds[0];
		texLowerA = textureIds[1];
		texLowerS = textureIds[2];
		texLowerI = textureIds[3];
		texLowerG = textureIds[4];
		texLowerF = textureIds[5];
		texM = textureIds[6];
		texLowerD = textureIds[7];
		texLowerV = textureIds[8];
		texK = textureIds[9];
		texLowerU = textureIds[10];
		texLowerC = textureIds[11];
		texLowerO = textureIds[12];
		texLowerJ = textureIds[13];
		texD = textureIds[14];
		texC = textureIds[15];
		texLowerN = textureIds[16];
		texI = textureIds[17];
		texG = textureIds[18];
		texLowerT = textureIds[19];
		texL = textureIds[20];
		texH = textureIds[21];
		texLowerB = textureIds[22];
		texLowerP = textureIds[23];
		texF = textureIds[24];
		texLowerW = textureIds[25];
		texB = textureIds[26];
		texE = textureIds[27];
		texLowerE = textureIds[28];
		texLowerM = textureIds[29];
		texJ = textureIds[30];
		texA = textureIds[31];
		texLowerZ = textureIds[32];
		texLowerH = textureIds[33];
		texLowerQ = textureIds[34];
		texLowerY = textureIds[35];
		texLowerL = textureIds[36];
		texLowerK = textureIds[37];
		texLowerX = textureIds[38];
		
		// The per-screen names copy the tex fields, and several share one id: texLowerN goes to
		// buttonTex, pageTexture and cardTexture, and texLowerC goes to backTex and cursorTexture.
		durationA = texLowerA;
		durationB = texF;
		durationC = texLowerW;
		durationD = texLowerE;
		durationE = texLowerD;
		durationF = texLowerV;
		durationH = texLowerK;
		durationI = texLowerF;
		
		// backdropTex, backdropTexture and backgroundTexture all get the same id as durationA.
		backdropTex = texLowerA;
		titleTex = texE;
		buttonTex = texLowerN;
		optionsTex = texD;
		exitTex = texC;
		backTex = texLowerC;
		firstTex = texLowerG;
		secondTex = texLowerI;
		thirdTex = texLowerB;
		
		backdropTexture = texLowerA;
		cursorTexture = texLowerC;
		// The top row toggles drag or tap moves, the title row the stock side.
		topLeftTexture = texLowerU;
		topRightOnTexture = texG;
		topRightOffTexture = texL;
		titleLeftTexture = texLowerT;
		titleRightOnTexture = texK;
		titleRightOffTexture = texH;
		middleLeftTexture = texLowerX;
		bottomLeftTexture = texLowerZ;
		sideLeftTexture = texLowerS;
		onTexture = texJ;
		offTexture = texI;
		edgeLeftTexture = texLowerR;
		pageTexture = texLowerN;
		markerTexture = texA;
		
		backgroundTexture = texLowerA;
		cardTexture = texLowerN;
		digitTexture = texLowerQ;
		hintTexture = texLowerY;
		// Toolbar left to right: new deal, settings, restart, undo. Dialog: new deal, restart.
		tableauTexture2 = texLowerH;
		foundationTexture2 = texLowerL;
		foundationTexture1 = texLowerJ;
		tableauTexture1 = texLowerM;
		stockTexture2 = texLowerO;
		stockTexture1 = texLowerP;
		dropTexture = texM;
		particleTexture = texB;
		
		// n comes from the array length, 11, so each cell is 1/11 wide in u and spans v from 0 to
		// 1; for i = 10 it runs from 10/11 ≈ 0.909 to 1.0. The corners come in the order (x0,y0),
		// (u0,v0), (x1,y1), (u1,v1): left at v 0, left at v 1, right at v 0, right at v 1.
		int n = columnX0.length;
		for (int i=0; i<n; i++) {
			columnX0[i] = (float)i / n;
			columnY0[i] = 0f;
			columnU0[i] = (float)i / n;
			columnV0[i] = 1.0f;
			columnX1[i] = (float)(i + 1) / n;
			columnY1[i] = 0f;
			columnU1[i] = (float)(i + 1) / n;
			columnV1[i] = 1.0f;
		}
		
		// four rows of 13 cells, each copied into both halves of the vertex arrays
		for (int j=0; j<52; j++) {
			// Each branch subtracts its row start from j and offsets v by 0.2 per row. For j = 27
			// (row 2, column 1), u runs from 1/13 ≈ 0.077 to 2/13 ≈ 0.154 and v from 0.4 to 0.6. A
			// and B share the left u, C and D the right; A and C take the smaller v, B and D the
			// larger.
			if (j < 13) {
				stepA[j] = (float)j / 13;
				offsetA[j] = 0;
				stepB[j] = (float)j / 13;
				offsetB[j] = 0.2f;
				stepC[j] = (float)(j + 1) / 13;
				offsetC[j] = 0;
				stepD[j] = (float)(j + 1) / 13;
				offsetD[j] = 0.2f;
				
				// Index j + 52 receives the same values as j, so readers of the verts tables can
				// use any index 0..103 and get cell j mod 52.
				vertsA[j] = stepA[j];
				vertsB[j] = offsetA[j];
				vertsC[j] = stepB[j];
				vertsD[j] = offsetB[j];
				vertsE[j] = stepC[j];
				vertsF[j] = offsetC[j];
				vertsG[j] = stepD[j];
				vertsH[j] = offsetD[j];
				vertsA[j + 52] = stepA[j];
				vertsB[j + 52] = offsetA[j];
				vertsC[j + 52] = stepB[j];
				vertsD[j + 52] = offsetB[j];
				vertsE[j + 52] = stepC[j];
				vertsF[j + 52] = offsetC[j];
				vertsG[j + 52] = stepD[j];
				vertsH[j + 52] = offsetD[j];
				
			} else if (j < 26) {
				stepA[j] = (float)(j - 13) / 13;
				offsetA[j] = 0.2f;
				stepB[j] = (float)(j - 13) / 13;
				offsetB[j] = 0.4f;
				stepC[j] = (float)(j + 1 - 13) / 13;
				offsetC[j] = 0.2f;
				stepD[j] = (float)(j + 1 - 13) / 13;
				offsetD[j] = 0.4f;
				
				vertsA[j] = stepA[j];
				vertsB[j] = offsetA[j];
				vertsC[j] = stepB[j];
				vertsD[j] = offsetB[j];
				vertsE[j] = stepC[j];
				vertsF[j] = offsetC[j];
				vertsG[j] = stepD[j];
				vertsH[j] = offsetD[j];
				
				vertsA[j + 52] = stepA[j];
				vertsB[j + 52] = offsetA[j];
				vertsC[j + 52] = stepB[j];
				vertsD[j + 52] = offsetB[j];
				vertsE[j + 52] = stepC[j];
				vertsF[j + 52] = offsetC[j];
				vertsG[j + 52] = stepD[j];
				vertsH[j + 52] = offsetD[j];
				
			} else if (j < 39) {
				stepA[j] = (float)(j - 26) / 13;
				offsetA[j] = 0.4f;
				stepB[j] = (float)(j - 26) / 13;
				offsetB[j] = 0.6f;
				stepC[j] = (float)(j + 1 - 26) / 13;
				offsetC[j] = 0.4f;
				stepD[j] = (float)(j + 1 - 26) / 13;
				offsetD[j] = 0.6f;
				
				vertsA[j] = stepA[j];
				vertsB[j] = offsetA[j];
				vertsC[j] = stepB[j];
				vertsD[j] = offsetB[j];
				vertsE[j] = stepC[j];
				vertsF[j] = offsetC[j];
				vertsG[j] = stepD[j];
				vertsH[j] = offsetD[j];
				
				vertsA[j + 52] = stepA[j];
				vertsB[j + 52] = offsetA[j];
				vertsC[j + 52] = stepB[j];
				vertsD[j + 52] = offsetB[j];
				vertsE[j + 52] = stepC[j];
				vertsF[j + 52] = offsetC[j];
				vertsG[j + 52] = stepD[j];
				vertsH[j + 52] = offsetD[j];
				
			} else if (j < 52) {
				stepA[j] = (float)(j - 39) / 13;
				offsetA[j] = 0.6f;
				stepB[j] = (float)(j - 39) / 13;
				offsetB[j] = 0.8f;
				stepC[j] = (float)(j + 1 - 39) / 13;
				offsetC[j] = 0.6f;
				stepD[j] = (float)(j + 1 - 39) / 13;
				offsetD[j] = 0.8f;
				
				vertsA[j] = stepA[j];
				vertsB[j] = offsetA[j];
				vertsC[j] = stepB[j];
				vertsD[j] = offsetB[j];
				vertsE[j] = stepC[j];
				vertsF[j] = offsetC[j];
				vertsG[j] = stepD[j];
				vertsH[j] = offsetD[j];
				
				vertsA[j + 52] = stepA[j];
				vertsB[j + 52] = offsetA[j];
				vertsC[j + 52] = stepB[j];
				vertsD[j + 52] = offsetB[j];
				vertsE[j + 52] = stepC[j];
				vertsF[j + 52] = offsetC[j];
				vertsG[j + 52] = stepD[j];
				vertsH[j + 52] = offsetD[j];
				
			}
		}
		
		// These use the v band 0.8 to 1.0 that the four rows above leave free, with u shifted by
		// 52/13 = 4: j = 0 spans -4 to -51/13 ≈ -3.923, and j = 2 spans -50/13 ≈ -3.846 to -49/13
		// ≈ -3.769.
		for (int j=0; j<pointA.length; j++) {
			pointA[j] = (float)(j - 52) / 13;
			pointB[j] = 0.8f;
			pointC[j] = (float)(j - 52) / 13;
			pointD[j] = 1.0f;
			pointE[j] = (float)(j + 1 - 52) / 13;
			pointF[j] = 0.8f;
			pointG[j] = (float)(j + 1 - 52) / 13;
			pointH[j] = 1.0f;
		}
		
		// These equal -49/13 and -48/13, the u edges the back-cell formula above gives for j = 3,
		// with the same v band.
		emptyU1 = -3.7692308f;
		emptyV1 = 0.8f;
		emptyU2 = -3.7692308f;
		emptyV2 = 1.0f;
		emptyU3 = -3.6923077f;
		emptyV3 = 0.8f;
		emptyU4 = -3.6923077f;
		emptyV4 = 1.0f;
		
		paramC0 = 1.0f;
		paramD0 = 1.0f;
		paramE0 = 1.0f;
		paramF0 = 1.0f;
		paramG0 = 1.0f;
		paramH0 = 1.0f;
		paramI0 = 1.0f;
		paramJ0 = 1.0f;
		
		// Five equal cells across u with v from 0 to 1; i = 2 covers 0.4 to 0.6. The bound and
		// divisor both come from rampA, so all eight ramp arrays must keep its length.
		for (int i=0; i<rampA.length; i++) {
			rampA[i] = (float)i / rampA.length;
			rampB[i] = 0.0f;
			rampC[i] = (float)i / rampA.length;
			rampD[i] = 1.0f;
			rampE[i] = (float)(i + 1) / rampA.length;
			rampF[i] = 0.0f;
			rampG[i] = (float)(i + 1) / rampA.length;
			rampH[i] = 1.0f;
		}
	}
	
	/**
	 * Eleven cells; loadTextures derives each cell's width from this length.
	 */
	public float[] columnX0 = new float[11];
	public float[] columnY0 = new float[11];
	public float[] columnU0 = new float[11];
	public float[] columnV0 = new float[11];
	public float[] columnX1 = new float[11];
	public float[] columnY1 = new float[11];
	public float[] columnU1 = new float[11];
	public float[] columnV1 = new float[11];
	
	/**
	 * Indexed by j = row * 13 + column.
	 */
	float[] stepA = new float[52];
	float[] offsetA = new float[52];
	float[] stepB = new float[52];
	float[] offsetB = new float[52];
	float[] stepC = new float[52];
	float[] offsetC = new float[52];
	float[] stepD = new float[52];
	float[] offsetD = new float[52];
	
	/**
	 * 104 entries, twice the 52 cells.
	 */
	float[] vertsA = new float[104];
	float[] vertsB = new float[104];
	float[] vertsC = new float[104];
	float[] vertsD = new float[104];
	float[] vertsE = new float[104];
	float[] vertsF = new float[104];
	float[] vertsG = new float[104];
	float[] vertsH = new float[104];
	
	/**
	 * Three cells, each read through the back, page and body names below.
	 */
	float[] pointA = new float[3];
	float[] pointB = new float[3];
	float[] pointC = new float[3];
	float[] pointD = new float[3];
	float[] pointE = new float[3];
	float[] pointF = new float[3];
	float[] pointG = new float[3];
	float[] pointH = new float[3];
	
	public float[] rampA = new float[5];
	public float[] rampB = new float[5];
	public float[] rampC = new float[5];
	public float[] rampD = new float[5];
	public float[] rampE = new float[5];
	public float[] rampF = new float[5];
	public float[] rampG = new float[5];
	public float[] rampH = new float[5];
	
	/**
	 * The tables above under the names their readers use. The verts tables serve both layouts,
	 * since their second half repeats the first.
	 */
	final float[] largeCorner0U = vertsA;
	/**
	 * largeCorner, largeFace and the point names below all alias the verts tables; smallCorner and
	 * smallFace alias the step and offset tables.
	 */
	final float[] largeCorner0V = vertsB;
	final float[] largeCorner1U = vertsC;
	final float[] largeCorner1V = vertsD;
	final float[] largeCorner2U = vertsE;
	final float[] largeCorner2V = vertsF;
	final float[] largeCorner3U = vertsG;
	final float[] largeCorner3V = vertsH;
	final float[] smallCorner0U = stepA;
	final float[] smallCorner0V = offsetA;
	final float[] smallCorner1U = stepB;
	final float[] smallCorner1V = offsetB;
	final float[] smallCorner2U = stepC;
	final float[] smallCorner2V = offsetC;
	final float[] smallCorner3U = stepD;
	final float[] smallCorner3V = offsetD;
	final float[] largeFaceU1 = vertsA;
	final float[] largeFaceV1 = vertsB;
	final float[] largeFaceU2 = vertsC;
	final float[] largeFaceV2 = vertsD;
	final float[] largeFaceU3 = vertsE;
	final float[] largeFaceV3 = vertsF;
	final float[] largeFaceU4 = vertsG;
	final float[] largeFaceV4 = vertsH;
	final float[] smallFaceU1 = stepA;
	final float[] smallFaceV1 = offsetA;
	final float[] smallFaceU2 = stepB;
	final float[] smallFaceV2 = offsetB;
	final float[] smallFaceU3 = stepC;
	final float[] smallFaceV3 = offsetC;
	final float[] smallFaceU4 = stepD;
	final float[] smallFaceV4 = offsetD;
	/**
	 * pointX through pointQ alias the verts tables, not pointA through pointH.
	 */
	final float[] pointX = vertsA;
	final float[] pointY = vertsB;
	final float[] pointU = vertsC;
	final float[] pointV = vertsD;
	final float[] pointS = vertsE;
	final float[] pointT = vertsF;
	final float[] pointP = vertsG;
	final float[] pointQ = vertsH;
	
	/**
	 * The face table of the current layout; the layout code points these at the large or small
	 * table.
	 */
	float[] corner0U = vertsA;
	/**
	 * These are not final, so reassigning one changes what later reads see, while writes through
	 * it still land in the shared table.
	 */
	float[] corner0V = vertsB;
	float[] corner1U = vertsC;
	float[] corner1V = vertsD;
	float[] corner2U = vertsE;
	float[] corner2V = vertsF;
	float[] corner3U = vertsG;
	float[] corner3V = vertsH;
	float[] faceU1 = vertsA;
	float[] faceV1 = vertsB;
	float[] faceU2 = vertsC;
	float[] faceV2 = vertsD;
	float[] faceU3 = vertsE;
	float[] faceV3 = vertsF;
	float[] faceU4 = vertsG;
	float[] faceV4 = vertsH;
	
	/**
	 * Card backs, one cell per choice.
	 */
	final float[] backU1 = pointA;
	/**
	 * The back, page, body and base names all read the same three cells, backed by pointA through
	 * pointH.
	 */
	final float[] backV1 = pointB;
	final float[] backU2 = pointC;
	final float[] backV2 = pointD;
	final float[] backU3 = pointE;
	final float[] backV3 = pointF;
	final float[] backU4 = pointG;
	final float[] backV4 = pointH;
	final float[] pageUv1U = pointA;
	final float[] pageUv1V = pointB;
	final float[] pageUv2U = pointC;
	final float[] pageUv2V = pointD;
	final float[] pageUv3U = pointE;
	final float[] pageUv3V = pointF;
	final float[] pageUv4U = pointG;
	final float[] pageUv4V = pointH;
	final float[] bodyX = pointA;
	final float[] bodyY = pointB;
	final float[] bodyU = pointC;
	final float[] bodyV = pointD;
	final float[] bodyS = pointE;
	final float[] bodyT = pointF;
	final float[] baseP = pointG;
	final float[] baseQ = pointH;
	
	/**
	 * Digits 0..9, then the separator at 10.
	 */
	public final float[] digitU1 = columnX0;
	public final float[] digitV1 = columnY0;
	public final float[] digitU2 = columnU0;
	public final float[] digitV2 = columnV0;
	public final float[] digitU3 = columnX1;
	public final float[] digitV3 = columnY1;
	public final float[] digitU4 = columnU1;
	public final float[] digitV4 = columnV1;
	/**
	 * digitXa through digitYd are the same arrays as digitU1 through digitV4, so both sets read
	 * identical cells.
	 */
	public final float[] digitXa = columnX0;
	public final float[] digitYa = columnY0;
	public final float[] digitXb = columnU0;
	public final float[] digitYb = columnV0;
	public final float[] digitXc = columnX1;
	public final float[] digitYc = columnY1;
	public final float[] digitXd = columnU1;
	public final float[] digitYd = columnV1;
	
	public final float[] particleU1 = rampA;
	/**
	 * The particle names alias the ramp arrays filled at the end of loadTextures.
	 */
	public final float[] particleV1 = rampB;
	public final float[] particleU2 = rampC;
	public final float[] particleV2 = rampD;
	public final float[] particleU3 = rampE;
	public final float[] particleV3 = rampF;
	public final float[] particleU4 = rampG;
	public final float[] particleV4 = rampH;
	
}

/*
 * Lists three text source choices as enum constants: CustomInput, Poem5 and Poem7.
 */
package cn.veltazo.chinesehandcopy;

public enum TextSource {
	CustomInput, 
	Poem5, 
	Poem7
}

-- Run after every weekly load (LoadSql.postDatabaseLoad): refills the summary tables that readers
-- query by structure from the mmCIF tables and v_sequence, and defines the views.

create or replace view v_refine as
  select d.datablockname as struct_id, r.ls_d_res_high
  from datablock d inner join refine r on r.parent_obj_id = d.obj_id;

delete from v_polymer_list;
insert into v_polymer_list (structure_id, id_, orig_chain_id, formula_weight)
  select distinct vs.structure_id, vs.entity_id, vs.orig_chain_id, e.formula_weight
  from v_sequence vs inner join entity e on e.parent_obj_id = vs.parent_obj_id and e.id_ = vs.entity_id;

delete from v_str_details_ent_poly;
insert into v_str_details_ent_poly (struct_id, chain_id, epid)
  select structure_id, chain_id, entity_id from v_sequence;

delete from v_structure_summary;
insert into v_structure_summary (structure_id, descriptor)
  select d.datablockname, min(s.title) from datablock d inner join struct s on s.parent_obj_id = d.obj_id
  group by d.datablockname;

delete from v_citation;
insert into v_citation (structure_id, title, journal_abbrev, journal_volume, page_first, page_last, `year`, pubmed_id)
  select d.datablockname, c.title, c.journal_abbrev, c.journal_volume, c.page_first, c.page_last, c.`year`, c.pdbx_database_id_PubMed
  from datablock d inner join citation c on c.parent_obj_id = d.obj_id
  where c.id_ = 'primary';

delete from v_other_citations;
insert into v_other_citations (structure_id, title, journal_abbrev, journal_volume, page_first, page_last, `year`, pubmed_id)
  select d.datablockname, c.title, c.journal_abbrev, c.journal_volume, c.page_first, c.page_last, c.`year`, c.pdbx_database_id_PubMed
  from datablock d inner join citation c on c.parent_obj_id = d.obj_id
  where c.id_ <> 'primary';

delete from v_genome_details;
insert into v_genome_details (structure_id, entity_id, official_symbol, official_gene_name, organism, chromosome, maploc, locus_id, omim_number)
  select s.struct_id, s.entity_id, s.official_symbol, s.official_gene_name, s.organism, s.chromosome, s.mapLoc, s.locus_id, g.omim_number
  from struct_genome s left join genome_master g on g.genome_master_ref_id = s.genome_master_ref_id;

delete from v_crystallization_description;
insert into v_crystallization_description (structure_id, crystal_id, ph, temp)
  select d.datablockname, g.crystal_id, g.pH, g.temp
  from datablock d inner join exptl_crystal_grow g on g.parent_obj_id = d.obj_id;

-- not for NMR entries, whose cell (1, 1, 1) means nothing
delete from v_unit_cell_dimensions;
insert into v_unit_cell_dimensions (structure_id, length_a, length_b, length_c, angle_alpha, angle_beta, angle_gamma, space_group)
  select d.datablockname, c.length_a, c.length_b, c.length_c, c.angle_alpha, c.angle_beta, c.angle_gamma, s.space_group_name_H_M
  from datablock d inner join cell c on c.parent_obj_id = d.obj_id
    left join symmetry s on s.parent_obj_id = d.obj_id
  where d.obj_id not in (select parent_obj_id from exptl where method like '%NMR%');

delete from v_data_collection_details;
insert into v_data_collection_details (structure_id, ambient_temp, source, synchrotron_site, synchrotron_beamline, d_resolution_high,
    d_resolution_low, percent_possible_obs, redundancy, rmerge_i_obs, net_i_over_av_sigma_i, b_iso_wilson_estimate)
  select d.datablockname, f.ambient_temp, s.source, s.pdbx_synchrotron_site, s.pdbx_synchrotron_beamline, r.d_resolution_high,
    r.d_resolution_low, r.percent_possible_obs, r.pdbx_redundancy, r.pdbx_Rmerge_I_obs, r.pdbx_netI_over_av_sigmaI, r.B_iso_Wilson_estimate
  from datablock d inner join diffrn f on f.parent_obj_id = d.obj_id
    left join diffrn_source s on s.parent_obj_id = d.obj_id and s.diffrn_id = f.id_
    left join reflns r on r.parent_obj_id = d.obj_id;

delete from v_refinement_details;
insert into v_refinement_details (structure_id, method_to_determine_struct, refinement_software)
  select d.datablockname, r.pdbx_method_to_determine_struct, nullif(group_concat(concat_ws(' ', s.name, s.version) separator ', '), '')
  from datablock d inner join refine r on r.parent_obj_id = d.obj_id
    left join software s on s.parent_obj_id = d.obj_id and s.classification = 'refinement'
  group by r.obj_id;

delete from v_refinement_parameters;
insert into v_refinement_parameters (structure_id, ls_d_res_high, ls_r_factor_obs, ls_r_factor_r_work, ls_r_factor_all, ls_r_factor_r_free)
  select d.datablockname, r.ls_d_res_high, r.ls_R_factor_obs, r.ls_R_factor_R_work, r.ls_R_factor_all, r.ls_R_factor_R_free
  from datablock d inner join refine r on r.parent_obj_id = d.obj_id;

-- the NMR sections from the entry's pdbx_nmr_* rows (its software on one row, as the report prints it)
delete from v_nmr_representative;
insert into v_nmr_representative (structure_id, conformer_id, selection_criteria)
  select d.datablockname, n.conformer_id, n.selection_criteria from datablock d inner join pdbx_nmr_representative n on n.parent_obj_id = d.obj_id;

delete from v_nmr_spectrometer;
insert into v_nmr_spectrometer (structure_id, spectrometer_id, type, manufacturer, model, field_strength)
  select d.datablockname, n.spectrometer_id, n.type, n.manufacturer, n.model, n.field_strength
  from datablock d inner join pdbx_nmr_spectrometer n on n.parent_obj_id = d.obj_id;

delete from v_nmr_exptl_sample;
insert into v_nmr_exptl_sample (structure_id, solution_id, contents, solvent_system, components, ionic_strength, ph, pressure, temperature)
  select d.datablockname, s.solution_id, s.contents, s.solvent_system,
    (select group_concat(concat_ws(' ', e.component, e.concentration, e.concentration_units, e.isotopic_labeling) separator ', ')
      from pdbx_nmr_exptl_sample e where e.parent_obj_id = d.obj_id and e.solution_id = s.solution_id),
    c.ionic_strength, c.pH, c.pressure, c.temperature
  from datablock d inner join pdbx_nmr_sample_details s on s.parent_obj_id = d.obj_id
    left join pdbx_nmr_exptl_sample_conditions c on c.parent_obj_id = d.obj_id;

delete from v_nmr_software;
insert into v_nmr_software (structure_id, classification, name, version, authors)
  select d.datablockname, group_concat(ifnull(n.classification, 'n/a') order by n.ordinal separator ', '),
    group_concat(ifnull(n.name, 'n/a') order by n.ordinal separator ', '), group_concat(ifnull(n.version, 'n/a') order by n.ordinal separator ', '),
    group_concat(ifnull(n.authors, 'n/a') order by n.ordinal separator ', ')
  from datablock d inner join pdbx_nmr_software n on n.parent_obj_id = d.obj_id
  group by d.obj_id;

delete from v_nmr_refine;
insert into v_nmr_refine (structure_id, method, details)
  select d.datablockname, n.method, n.details from datablock d inner join pdbx_nmr_refine n on n.parent_obj_id = d.obj_id;

delete from v_nmr_ensemble;
insert into v_nmr_ensemble (structure_id, conformers_calculated_total_number, conformers_submitted_total_number, conformer_selection_criteria)
  select d.datablockname, n.conformers_calculated_total_number, n.conformers_submitted_total_number, n.conformer_selection_criteria
  from datablock d inner join pdbx_nmr_ensemble n on n.parent_obj_id = d.obj_id;

update mv_structure m inner join v_refine r on r.struct_id = m.struct_id set m.least_sq_res_high = r.ls_d_res_high;

delete from mv_entity_polymer;
insert into mv_entity_polymer (struct_id, entity_id, source)
  select d.datablockname, e.id_, min(ifnull(g.pdbx_gene_src_scientific_name, n.pdbx_organism_scientific))
  from datablock d inner join entity e on e.parent_obj_id = d.obj_id and e.type = 'polymer'
    left join entity_src_gen g on g.parent_obj_id = d.obj_id and g.entity_id = e.id_
    left join entity_src_nat n on n.parent_obj_id = d.obj_id and n.entity_id = e.id_
  where g.pdbx_gene_src_scientific_name is not null or n.pdbx_organism_scientific is not null
  group by d.datablockname, e.id_;

-- percent of the entry's polymer residues in the helices (HELX_P...), turns (TURN_P...) and sheet strands of its mmCIF file
delete from poly_stats;
insert into poly_stats (struct_id, helix_percent, helix_count, sheet_percent, sheet_count, turn_percent, turn_count)
  select m.struct_id, 100 * ifnull(c.helix_residues, 0) / m.residue_count, ifnull(c.helix_count, 0),
    100 * ifnull(s.sheet_residues, 0) / m.residue_count, ifnull(s.sheet_count, 0),
    100 * ifnull(c.turn_residues, 0) / m.residue_count, ifnull(c.turn_count, 0)
  from mv_structure m
    left join (select parent_obj_id, sum(if(conf_type_id like 'HELX%', end_label_seq_id - beg_label_seq_id + 1, 0)) helix_residues,
        sum(conf_type_id like 'HELX%') helix_count, sum(if(conf_type_id like 'TURN%', end_label_seq_id - beg_label_seq_id + 1, 0)) turn_residues,
        sum(conf_type_id like 'TURN%') turn_count
      from struct_conf group by parent_obj_id) c on c.parent_obj_id = m.parent_obj_id
    left join (select parent_obj_id, sum(end_label_seq_id - beg_label_seq_id + 1) sheet_residues, count(distinct sheet_id) sheet_count
      from struct_sheet_range group by parent_obj_id) s on s.parent_obj_id = m.parent_obj_id
  where m.residue_count > 0;

delete from v_biological_details;
insert into v_biological_details (structure_id, compound, source)
  select distinct d.datablockname, e.pdbx_description, ifnull(g.pdbx_gene_src_scientific_name, n.pdbx_organism_scientific)
  from datablock d inner join entity e on e.parent_obj_id = d.obj_id and e.type = 'polymer'
    left join entity_src_gen g on g.parent_obj_id = d.obj_id and g.entity_id = e.id_
    left join entity_src_nat n on n.parent_obj_id = d.obj_id and n.entity_id = e.id_;

delete from v_ligands;
insert into v_ligands (structure_id, ligand_id)
  select distinct d.datablockname, p.comp_id
  from datablock d inner join pdbx_entity_nonpoly p on p.parent_obj_id = d.obj_id
  where p.comp_id <> 'HOH';

delete from v_external_references;
insert into v_external_references (structure_id, template_id, reference_url)
  select struct_id, mia_template_id, reference_url from mia_reference;

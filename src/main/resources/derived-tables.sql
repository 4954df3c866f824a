-- Tables of the mapped classes (mmCIF categories and derived entities) and the tables raw SQL uses.
-- BEGIN mmcif
create table `user` (id bigint not null auto_increment, username varchar(255) not null unique, password varchar(255), email varchar(255), user_active bit, primary key (id)) ENGINE=InnoDB;
create table atom_site (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), group_PDB varchar(255), type_symbol varchar(255), label_atom_id varchar(255), label_alt_id varchar(255), label_comp_id varchar(255), label_asym_id varchar(255), label_entity_id varchar(255), label_seq_id integer, pdbx_PDB_ins_code varchar(255), Cartn_x float, Cartn_y float, Cartn_z float, occupancy float, B_iso_or_equiv float, pdbx_formal_charge integer, auth_seq_id varchar(255), auth_comp_id varchar(255), auth_asym_id varchar(255), auth_atom_id varchar(255), pdbx_PDB_model_num integer, primary key (obj_id)) ENGINE=InnoDB;
create table audit_author (obj_id bigint not null auto_increment, parent_obj_id bigint not null, name varchar(255), pdbx_ordinal integer, primary key (obj_id)) ENGINE=InnoDB;
create table cell (obj_id bigint not null auto_increment, parent_obj_id bigint not null, angle_alpha float, angle_beta float, angle_gamma float, length_a float, length_b float, length_c float, primary key (obj_id)) ENGINE=InnoDB;
create table chem_comp (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), type varchar(255), formula varchar(255), formula_weight float, mon_nstd_flag varchar(255), name longtext, pdbx_synonyms longtext, primary key (obj_id)) ENGINE=InnoDB;
create table citation (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), title longtext, journal_abbrev varchar(255), journal_volume varchar(255), journal_id_ISSN varchar(255), page_first varchar(255), page_last varchar(255), `year` integer, pdbx_database_id_PubMed integer, primary key (obj_id)) ENGINE=InnoDB;
create table citation_author (obj_id bigint not null auto_increment, parent_obj_id bigint not null, citation_id varchar(255), name varchar(255), ordinal integer, primary key (obj_id)) ENGINE=InnoDB;
create table computing (obj_id bigint not null auto_increment, parent_obj_id bigint not null, data_collection varchar(255), pdbx_data_reduction_ds varchar(255), pdbx_data_reduction_ii varchar(255), pdbx_structure_refinement_method varchar(255), structure_refinement varchar(255), structure_solution varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table database_2 (obj_id bigint not null auto_increment, parent_obj_id bigint not null, database_id varchar(255), database_code varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table database_pdb_rev (obj_id bigint not null auto_increment, parent_obj_id bigint not null, num integer, mod_type integer, date date, date_original date, replaces varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table datablock (obj_id bigint not null auto_increment, datablockname varchar(255) not null, primary key (obj_id)) ENGINE=InnoDB;
create table diffrn (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), ambient_temp float, primary key (obj_id)) ENGINE=InnoDB;
create table diffrn_source (obj_id bigint not null auto_increment, parent_obj_id bigint not null, diffrn_id varchar(255), source varchar(255), pdbx_synchrotron_beamline varchar(255), pdbx_synchrotron_site varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table em_assembly (obj_id bigint not null auto_increment, parent_obj_id bigint not null, aggregation_state varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table entity (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), type varchar(255), formula_weight float, pdbx_number_of_molecules float, pdbx_description longtext, pdbx_ec varchar(255), pdbx_fragment varchar(255), pdbx_mutation varchar(255), details longtext, primary key (obj_id)) ENGINE=InnoDB;
create table entity_name_com (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), name longtext, primary key (obj_id)) ENGINE=InnoDB;
create table entity_poly (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), type varchar(255), pdbx_seq_one_letter_code longtext, pdbx_seq_one_letter_code_can longtext, primary key (obj_id)) ENGINE=InnoDB;
create table entity_poly_seq (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), num integer, mon_id varchar(255), hetero varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table entity_src_gen (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), pdbx_gene_src_scientific_name varchar(255), pdbx_host_org_scientific_name varchar(255), host_org_common_name varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table entity_src_nat (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), common_name varchar(255), pdbx_organism_scientific varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table exptl (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entry_id varchar(255), method varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table exptl_crystal (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), density_Matthews float, density_percent_sol float, primary key (obj_id)) ENGINE=InnoDB;
create table exptl_crystal_grow (obj_id bigint not null auto_increment, parent_obj_id bigint not null, crystal_id varchar(255), pH float, temp float, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_chem_comp_descriptor (obj_id bigint not null auto_increment, parent_obj_id bigint not null, comp_id varchar(255), type varchar(255), program varchar(255), program_version varchar(255), descriptor longtext, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_database_pdb_obs_spr (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), date varchar(255), pdb_id varchar(255), replace_pdb_id varchar(255), details longtext, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_database_status (obj_id bigint not null auto_increment, parent_obj_id bigint not null, status_code varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_entity_name (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), name longtext, name_type varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_entity_nonpoly (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entity_id varchar(255), name longtext, comp_id varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_exptl (obj_id bigint not null auto_increment, parent_obj_id bigint not null, experiment_id varchar(255), type varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_ensemble (obj_id bigint not null auto_increment, parent_obj_id bigint not null, conformers_calculated_total_number integer, conformers_submitted_total_number integer, conformer_selection_criteria longtext, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_exptl_sample (obj_id bigint not null auto_increment, parent_obj_id bigint not null, solution_id varchar(255), component varchar(255), concentration varchar(255), concentration_units varchar(255), isotopic_labeling varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_exptl_sample_conditions (obj_id bigint not null auto_increment, parent_obj_id bigint not null, conditions_id varchar(255), ionic_strength varchar(255), pH varchar(255), pressure varchar(255), temperature varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_refine (obj_id bigint not null auto_increment, parent_obj_id bigint not null, method longtext, details longtext, software_ordinal integer, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_representative (obj_id bigint not null auto_increment, parent_obj_id bigint not null, conformer_id varchar(255), selection_criteria longtext, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_sample_details (obj_id bigint not null auto_increment, parent_obj_id bigint not null, solution_id varchar(255), contents longtext, solvent_system varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_software (obj_id bigint not null auto_increment, parent_obj_id bigint not null, ordinal integer, name varchar(255), version varchar(255), classification varchar(255), authors longtext, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_nmr_spectrometer (obj_id bigint not null auto_increment, parent_obj_id bigint not null, spectrometer_id varchar(255), type varchar(255), manufacturer varchar(255), model varchar(255), field_strength float, primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_poly_seq_scheme (obj_id bigint not null auto_increment, parent_obj_id bigint not null, asym_id varchar(255), entity_id varchar(255), seq_id integer, mon_id varchar(255), ndb_seq_num integer, pdb_seq_num varchar(255), auth_seq_num varchar(255), pdb_mon_id varchar(255), auth_mon_id varchar(255), pdb_strand_id varchar(255), pdb_ins_code varchar(255), hetero varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table pdbx_sg_project (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ integer, project_name varchar(255), full_name_of_center varchar(255), initial_of_center varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table refine (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entry_id varchar(255), ls_d_res_high float, ls_R_factor_obs float, ls_R_factor_R_work float, ls_R_factor_all float, ls_R_factor_R_free float, pdbx_method_to_determine_struct varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table reflns (obj_id bigint not null auto_increment, parent_obj_id bigint not null, B_iso_Wilson_estimate float, d_resolution_high float, d_resolution_low float, pdbx_Rmerge_I_obs float, pdbx_netI_over_av_sigmaI float, pdbx_redundancy float, percent_possible_obs float, primary key (obj_id)) ENGINE=InnoDB;
create table software (obj_id bigint not null auto_increment, parent_obj_id bigint not null, name varchar(255), classification varchar(255), version varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entry_id varchar(255), title longtext, pdbx_descriptor longtext, primary key (obj_id)) ENGINE=InnoDB;
create table struct_asym (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), entity_id varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct_biol_gen (obj_id bigint not null auto_increment, parent_obj_id bigint not null, biol_id varchar(255), asym_id varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct_conf (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), conf_type_id varchar(255), beg_label_asym_id varchar(255), beg_label_seq_id integer, end_label_seq_id integer, beg_auth_asym_id varchar(255), end_auth_asym_id varchar(255), pdbx_PDB_helix_id varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct_conn (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), conn_type_id varchar(255), ptnr1_label_asym_id varchar(255), ptnr1_label_seq_id integer, ptnr2_label_seq_id integer, primary key (obj_id)) ENGINE=InnoDB;
create table struct_keywords (obj_id bigint not null auto_increment, parent_obj_id bigint not null, pdbx_keywords varchar(255), text longtext, primary key (obj_id)) ENGINE=InnoDB;
create table struct_ref (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), db_name varchar(255), db_code varchar(255), entity_id varchar(255), pdbx_db_accession varchar(255), pdbx_seq_one_letter_code longtext, primary key (obj_id)) ENGINE=InnoDB;
create table struct_ref_seq (obj_id bigint not null auto_increment, parent_obj_id bigint not null, align_id varchar(255), pdbx_strand_id varchar(255), pdbx_db_accession varchar(255), db_align_beg integer, db_align_end integer, seq_align_beg integer, seq_align_end integer, pdbx_auth_seq_align_beg varchar(255), pdbx_auth_seq_align_end varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct_ref_seq_dif (obj_id bigint not null auto_increment, parent_obj_id bigint not null, align_id varchar(255), pdbx_ordinal integer, mon_id varchar(255), db_mon_id varchar(255), seq_num integer, pdbx_seq_db_seq_num varchar(255), pdbx_auth_seq_num varchar(255), pdbx_pdb_strand_id varchar(255), details longtext, primary key (obj_id)) ENGINE=InnoDB;
create table struct_sheet (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table struct_sheet_range (obj_id bigint not null auto_increment, parent_obj_id bigint not null, id_ varchar(255), sheet_id varchar(255), beg_label_asym_id varchar(255), beg_label_seq_id integer, end_label_seq_id integer, beg_auth_asym_id varchar(255), end_auth_asym_id varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table symmetry (obj_id bigint not null auto_increment, parent_obj_id bigint not null, entry_id varchar(255), space_group_name_H_M varchar(255), primary key (obj_id)) ENGINE=InnoDB;
create table user_rol (id bigint not null auto_increment, group_name varchar(255) not null, primary key (id)) ENGINE=InnoDB;
create table user_user_rol (user_id bigint not null, rol_id bigint not null, primary key (user_id, rol_id)) ENGINE=InnoDB;
alter table atom_site add index FKEF3AE9752AF9F28C (parent_obj_id), add constraint FKEF3AE9752AF9F28C foreign key (parent_obj_id) references datablock (obj_id) on delete cascade;
alter table audit_author add index FK933C866F2AF9F28C (parent_obj_id), add constraint FK933C866F2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table cell add index FK2E89622AF9F28C (parent_obj_id), add constraint FK2E89622AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table chem_comp add index FK28302C412AF9F28C (parent_obj_id), add constraint FK28302C412AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table citation add index FKAA020AE72AF9F28C (parent_obj_id), add constraint FKAA020AE72AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table citation_author add index FK454B51E32AF9F28C (parent_obj_id), add constraint FK454B51E32AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table computing add index FKACE673342AF9F28C (parent_obj_id), add constraint FKACE673342AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table database_2 add index FK64AAAA6E2AF9F28C (parent_obj_id), add constraint FK64AAAA6E2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table database_pdb_rev add index FKDB697F0E2AF9F28C (parent_obj_id), add constraint FKDB697F0E2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
create index datablock_name_idx on datablock (datablockname);
alter table diffrn add index FKB09C2D012AF9F28C (parent_obj_id), add constraint FKB09C2D012AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table diffrn_source add index FK10A8C5192AF9F28C (parent_obj_id), add constraint FK10A8C5192AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table em_assembly add index FKB0A31F9D2AF9F28C (parent_obj_id), add constraint FKB0A31F9D2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity add index FKB29DE3E32AF9F28C (parent_obj_id), add constraint FKB29DE3E32AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity_name_com add index FK1D8FEAA92AF9F28C (parent_obj_id), add constraint FK1D8FEAA92AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity_poly add index FK4C6362A82AF9F28C (parent_obj_id), add constraint FK4C6362A82AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity_poly_seq add index FKD14EBA482AF9F28C (parent_obj_id), add constraint FKD14EBA482AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity_src_gen add index FK4DDE2192AF9F28C (parent_obj_id), add constraint FK4DDE2192AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table entity_src_nat add index FK4DDFBEA2AF9F28C (parent_obj_id), add constraint FK4DDFBEA2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table exptl add index FK5C785552AF9F28C (parent_obj_id), add constraint FK5C785552AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table exptl_crystal add index FKE22B8A4C2AF9F28C (parent_obj_id), add constraint FKE22B8A4C2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table exptl_crystal_grow add index FKC4964A262AF9F28C (parent_obj_id), add constraint FKC4964A262AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_chem_comp_descriptor add index FKD2C73A022AF9F28C (parent_obj_id), add constraint FKD2C73A022AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_database_pdb_obs_spr add index FKC1B572B62AF9F28C (parent_obj_id), add constraint FKC1B572B62AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_database_status add index FKB0961A412AF9F28C (parent_obj_id), add constraint FKB0961A412AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_entity_name add index FK352771F22AF9F28C (parent_obj_id), add constraint FK352771F22AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_entity_nonpoly add index FKB13D8F522AF9F28C (parent_obj_id), add constraint FKB13D8F522AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_exptl add index FK875EEBF42AF9F28C (parent_obj_id), add constraint FK875EEBF42AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_ensemble add index FKNMRENSEMBLE2AF9F28C (parent_obj_id), add constraint FKNMRENSEMBLE2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_exptl_sample add index FKNMRSAMPLE2AF9F28C (parent_obj_id), add constraint FKNMRSAMPLE2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_exptl_sample_conditions add index FK85EA08E22AF9F28C (parent_obj_id), add constraint FK85EA08E22AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_refine add index FKNMRREFINE2AF9F28C (parent_obj_id), add constraint FKNMRREFINE2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_representative add index FKNMRREPRES2AF9F28C (parent_obj_id), add constraint FKNMRREPRES2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_sample_details add index FKD5560EE2AF9F28C (parent_obj_id), add constraint FKD5560EE2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_software add index FK5282A82AF9F28C (parent_obj_id), add constraint FK5282A82AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_nmr_spectrometer add index FKNMRSPECTR2AF9F28C (parent_obj_id), add constraint FKNMRSPECTR2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_poly_seq_scheme add index FKB5EEB2E32AF9F28C (parent_obj_id), add constraint FKB5EEB2E32AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table pdbx_sg_project add index FK939402432AF9F28C (parent_obj_id), add constraint FK939402432AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table refine add index FKC847B26D2AF9F28C (parent_obj_id), add constraint FKC847B26D2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table reflns add index FKC847BDBE2AF9F28C (parent_obj_id), add constraint FKC847BDBE2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table software add index FK4EA361A72AF9F28C (parent_obj_id), add constraint FK4EA361A72AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct add index FKCAD58BD52AF9F28C (parent_obj_id), add constraint FKCAD58BD52AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_asym add index FK54CA20F02AF9F28C (parent_obj_id), add constraint FK54CA20F02AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_biol_gen add index FKF5E1361F2AF9F28C (parent_obj_id), add constraint FKF5E1361F2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_conf add index FK54CAF94E2AF9F28C (parent_obj_id), add constraint FK54CAF94E2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_conn add index FK54CAF9562AF9F28C (parent_obj_id), add constraint FK54CAF9562AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_keywords add index FKDAE5C4D42AF9F28C (parent_obj_id), add constraint FKDAE5C4D42AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_ref add index FKAFE81292AF9F28C (parent_obj_id), add constraint FKAFE81292AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_ref_seq add index FK7844B0492AF9F28C (parent_obj_id), add constraint FK7844B0492AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_ref_seq_dif add index FK6A9E178B2AF9F28C (parent_obj_id), add constraint FK6A9E178B2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_sheet add index FK457258752AF9F28C (parent_obj_id), add constraint FK457258752AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table struct_sheet_range add index FKE21A08F32AF9F28C (parent_obj_id), add constraint FKE21A08F32AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table symmetry add index FK6B2912BC2AF9F28C (parent_obj_id), add constraint FK6B2912BC2AF9F28C foreign key (parent_obj_id) references datablock (obj_id);
alter table user_user_rol add index FKF326514F8CA16892 (user_id), add constraint FKF326514F8CA16892 foreign key (user_id) references `user` (id);
alter table user_user_rol add index FKF326514FA96345D7 (rol_id), add constraint FKF326514FA96345D7 foreign key (rol_id) references user_rol (id);
-- the public MyPDB role
insert into user_rol (group_name) select 'General' from dual where not exists (select * from user_rol where group_name = 'General');
-- END mmcif
-- BEGIN derived
create table if not exists mv_structure (
  struct_id varchar(100) not null,
  parent_obj_id bigint,
  atom_site_count int,
  entity_count int,
  model_count int,
  residue_count int,
  disulphide_count int,
  audit_authors longtext,
  title longtext,
  keywords longtext,
  journal_abbrev varchar(255),
  citation_title longtext,
  journal_volume varchar(255),
  page_first varchar(255),
  page_last varchar(255),
  exp_method varchar(255),
  space_group varchar(255),
  source_scientific longtext,
  host_org_scientific longtext,
  source_common longtext,
  kabsch_sander longtext,
  pubmed_id varchar(255),
  citation_id bigint,
  citation_year int,
  cell_angle_alpha double,
  cell_angle_beta double,
  cell_angle_gamma double,
  cell_length_a double,
  cell_length_b double,
  cell_length_c double,
  structure_molecular_weight double,
  flg_ligand varchar(255),
  date_original datetime,
  date_revision datetime,
  least_sq_res_high float,
  has_nmr_restraint varchar(255),
  has_structure_factor varchar(255),
  has_experimental_data varchar(255),
  primary key (struct_id)
);

create table if not exists model (
  struct_id varchar(100) not null,
  authors longtext,
  title longtext,
  is_obsolete char(1),
  superceded_by varchar(255),
  supercedes varchar(255),
  primary key (struct_id)
);

create table if not exists molecule_type (
  struct_id varchar(100) not null,
  contains_protein char(1),
  contains_dna char(1),
  contains_rna char(1),
  primary key (struct_id)
);

create table if not exists author_master (
  structure_id varchar(100) not null,
  authors longtext,
  primary key (structure_id)
);

create table if not exists citation_author_master (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  citation_order varchar(255),
  citation_id bigint,
  name varchar(255),
  ordinal int,
  primary key (obj_id)
);

create table if not exists chem_comp_ref (
  chem_comp_ref_id varchar(100) not null,
  chem_comp_type_id varchar(255),
  formula varchar(255),
  formula_weight double,
  mon_nstd_flag varchar(255),
  name longtext,
  synonyms longtext,
  mol_files longtext,
  smile_strings longtext,
  primary key (chem_comp_ref_id)
);

create table if not exists files (
  file_id bigint not null auto_increment,
  struct_id varchar(255),
  file_name varchar(255),
  file_type varchar(255),
  loaded_from varchar(255),
  loaded_from_date datetime,
  load_date datetime,
  revision varchar(255),
  hash varchar(255),
  compression_type varchar(255),
  file_bytes longblob,
  md5digest varchar(255),
  file_size int,
  compressed_size int,
  primary key (file_id)
);

create table if not exists images (
  image_id bigint not null auto_increment,
  struct_id varchar(255),
  image_type_id varchar(255),
  image_size int,
  image_bytes int,
  image longblob,
  data_format varchar(255),
  primary key (image_id)
);

create table if not exists scop_domain_images (
  obj_id bigint not null auto_increment,
  protein_domain varchar(255),
  image_size int,
  image longblob,
  primary key (obj_id)
);

create table if not exists sequence_alignments (
  session_id varchar(100) not null,
  align_file longblob,
  primary key (session_id)
);

create table if not exists eds_ids (
  struct_id varchar(100) not null,
  has_eds_data char(1),
  primary key (struct_id)
);

create table if not exists viper_ids (
  struct_id varchar(100) not null,
  has_viper_data char(1),
  primary key (struct_id)
);

create table if not exists aerospaci (
  struct_id varchar(100) not null,
  aerospaci_score decimal(19,4),
  spaci_score decimal(19,4),
  primary key (struct_id)
);

create table if not exists load_result (
  obj_id bigint not null auto_increment,
  loader_class varchar(255),
  load_date datetime,
  load_successful char(1),
  load_time_milliseconds int,
  message longtext,
  stack_trace longtext,
  target varchar(255),
  primary key (obj_id)
);

create table if not exists metadata_category (
  obj_id bigint not null auto_increment,
  category_name varchar(255),
  class_name varchar(255),
  table_name varchar(255),
  parent_class_name varchar(255),
  parent_table_name varchar(255),
  join_clause longtext,
  display_name varchar(255),
  description longtext,
  actual_row_count int,
  primary key (obj_id)
);

create table if not exists metadata_item (
  obj_id bigint not null auto_increment,
  metadata_category_id bigint,
  item_name varchar(255),
  field_name varchar(255),
  java_name varchar(255),
  data_type varchar(255),
  description longtext,
  acutal_min_value varchar(255),
  acutal_max_value varchar(255),
  data_length int,
  non_null_count int,
  standard_deviation double,
  arithmetic_mean double,
  primary key (obj_id)
);

create table if not exists external_ref (
  name varchar(100) not null,
  long_name varchar(255),
  ref_type varchar(255),
  home_url longtext,
  url_template longtext,
  category varchar(255),
  description longtext,
  primary key (name)
);

create table if not exists external_ref_mapping (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  ref_type varchar(255),
  ref_id varchar(255),
  entity_id varchar(255),
  chain_id varchar(255),
  primary key (obj_id)
);

create table if not exists uniprot_pdb (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  pdb_chain_id varchar(255),
  pdb_seq_residue_number int,
  pdb_residue_type varchar(255),
  pdb_residue_number varchar(255),
  uni_prot_accession varchar(255),
  uni_prot_residue_type varchar(255),
  uni_prot_residue_number int,
  cif_chain_id varchar(255),
  cif_residue_number int,
  primary key (obj_id)
);

create table if not exists mia_pdb_to_source (
  struct_id varchar(100) not null,
  entity_id varchar(100) not null,
  source_type varchar(100) not null,
  source_id varchar(255),
  update_date datetime,
  primary key (struct_id, entity_id, source_type)
);

create table if not exists mia_reference (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  mia_template_id bigint,
  mia_status_type_id int,
  mia_key_type_id varchar(255),
  reference_url longtext,
  response_message longtext,
  last_update datetime,
  primary key (obj_id)
);

create table if not exists rcsb_status_info (
  rcsb_id varchar(100) not null,
  struct_id varchar(255),
  status_code varchar(255),
  sequence_available varchar(255),
  author_list longtext,
  title longtext,
  author_release_sequence varchar(255),
  initial_deposition_date datetime,
  date_coordinates datetime,
  date_struct_fact datetime,
  date_hold_struct_fact datetime,
  date_nmr_constraints datetime,
  date_hold_nmr_constraints datetime,
  date_of_rcsb_release datetime,
  date_hold_coordinates datetime,
  primary key (rcsb_id)
);

create table if not exists unreleased_sequence (
  obj_id bigint not null auto_increment,
  rcsb_id varchar(255),
  entity_id int,
  sequence longtext,
  primary key (obj_id)
);

create table if not exists pubmed (
  pubmed_id int not null,
  keywords longtext,
  published_year int,
  journal_title longtext,
  abstract_text longtext,
  primary key (pubmed_id)
);

create table if not exists synonyms (
  name varchar(100) not null,
  alternate varchar(100) not null,
  primary key (name, alternate)
);

create table if not exists v_sequence (
  obj_id bigint not null,
  structure_id varchar(255),
  chain_id varchar(255),
  orig_chain_id varchar(255),
  entity_id varchar(255),
  sequence longtext,
  chain_length int,
  kabsch_ander longtext,
  parent_obj_id bigint,
  db_code varchar(255),
  db_name varchar(255),
  disorder longtext,
  primary key (obj_id)
);

create table if not exists v_str_details_ent_poly (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  chain_id varchar(255),
  epid int,
  primary key (obj_id)
);

create table if not exists v_structure_details (
  vstructure_detail_ref_id varchar(100) not null,
  structure_id varchar(255),
  entity_id bigint,
  formula_weight double,
  seq_one_letter_code longtext,
  type varchar(255),
  id_ varchar(255),
  primary key (vstructure_detail_ref_id)
);

create table if not exists v_polymer_list (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  id_ varchar(255),
  orig_chain_id varchar(255),
  formula_weight double,
  primary key (obj_id)
);

create table if not exists v_structure_summary (
  structure_id varchar(100) not null,
  descriptor longtext,
  primary key (structure_id)
);

create table if not exists v_external_references (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  template_id int,
  reference_url longtext,
  primary key (obj_id)
);

create table if not exists dssp (
  dssp_ref_id bigint not null auto_increment,
  structure_id varchar(255),
  residue_num_cif int,
  chain_id varchar(255),
  auth_residue_num int,
  insertion_code varchar(255),
  auth_chain_id varchar(255),
  amino_acid_code varchar(255),
  secondary_structure varchar(255),
  turns_helix3 varchar(255),
  turns_helix4 varchar(255),
  turns_helix5 varchar(255),
  geometrical_bend varchar(255),
  chirality varchar(255),
  beta_bridge_label1 varchar(255),
  beta_bridge_label2 varchar(255),
  beta_sheet_label varchar(255),
  beta_bridge_partner_res_num1 int,
  beta_bridge_partner_res_num2 int,
  solvent_accessibility int,
  h1_offset int,
  h2_offset int,
  h3_offset int,
  h4_offset int,
  h1_energy double,
  h2_energy double,
  h3_energy double,
  h4_energy double,
  tco double,
  kappa double,
  alpha double,
  phi double,
  psi double,
  calpha_x double,
  calpha_y double,
  calpha_z double,
  primary key (dssp_ref_id)
);

create table if not exists stride (
  stride_ref_id bigint not null auto_increment,
  structure_id varchar(255),
  residue_num_cif int,
  chain_id varchar(255),
  auth_residue_num int,
  insertion_code varchar(255),
  auth_chain_id varchar(255),
  amino_acid_code varchar(255),
  secondary_structure_label varchar(255),
  secondary_structure_name varchar(255),
  phi double,
  psi double,
  area double,
  primary key (stride_ref_id)
);

create table if not exists residue_translator (
  struct_id varchar(100) not null,
  cif_chain_id varchar(100) not null,
  cif_seq_id int not null,
  pdb_chain_id varchar(255),
  pdb_seq_id varchar(255),
  primary key (struct_id, cif_chain_id, cif_seq_id)
);

create table if not exists derived_struct_conf (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  asym_id varchar(255),
  beg_label_seq_id int,
  end_label_seq_id int,
  length int,
  conf_type varchar(255),
  conf_subtype varchar(255),
  method varchar(255),
  ss_code varchar(255),
  name varchar(255),
  id_ int,
  parent_obj_id bigint,
  collection_obj_id bigint,
  primary key (obj_id)
);

create table if not exists derived_struct_conf_collection (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  conf_type varchar(255),
  conf_subtype varchar(255),
  method varchar(255),
  name varchar(255),
  ss_code varchar(255),
  id_ varchar(255),
  min_hbond_energy double,
  max_hbond_energy double,
  ave_hbond_energy double,
  hbond_energy_sd double,
  parent_obj_id bigint,
  primary key (obj_id)
);

create table if not exists derived_struct_conf_association (
  obj_id bigint not null auto_increment,
  collection_obj_id bigint,
  parent_obj_id bigint,
  is_parallel tinyint(1),
  association_name varchar(255),
  association_type varchar(255),
  association_length int,
  primary key (obj_id)
);

create table if not exists derived_struct_conf_fragment (
  obj_id bigint not null auto_increment,
  conf_obj_id bigint,
  collection_obj_id bigint,
  association_obj_id bigint,
  parent_obj_id bigint,
  ss_code varchar(255),
  asym_id varchar(255),
  abs_beg_seq_id int,
  abs_end_seq_id int,
  rel_beg_seq_id int,
  rel_end_seq_id int,
  fragment_length int,
  primary key (obj_id)
);

create table if not exists derived_struct_conn (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  conn_type varchar(255),
  atom_id1 varchar(255),
  atom_id2 varchar(255),
  model_number varchar(255),
  chain_id1 varchar(255),
  chain_id2 varchar(255),
  comp_id1 varchar(255),
  comp_id2 varchar(255),
  entity_id1 varchar(255),
  entity_id2 varchar(255),
  type_symbol1 varchar(255),
  type_symbol2 varchar(255),
  x1 float,
  y1 float,
  z1 float,
  x2 float,
  y2 float,
  z2 float,
  distance float,
  sequence_id1 int,
  sequence_id2 int,
  parent_obj_id bigint,
  primary key (obj_id)
);

create table if not exists deremediated_structure (
  structure_id varchar(100) not null,
  primary key (structure_id)
);

create table if not exists deremediated_chain (
  obj_id bigint not null auto_increment,
  structure_id varchar(100),
  label_asym_id varchar(255),
  label_entity_id varchar(255),
  new_pdb_chain_id varchar(255),
  old_pdb_chain_id varchar(255),
  new_chain_length int,
  old_chain_length int,
  primary key (obj_id)
);

create table if not exists deremediated_residue (
  obj_id bigint not null auto_increment,
  chain_obj_id bigint,
  structure_id varchar(100),
  ca_cartn_x float,
  ca_cartn_y float,
  ca_cartn_z float,
  label_comp_id varchar(255),
  label_seq_id int,
  new_pdb_seq_id varchar(255),
  old_pdb_seq_id varchar(255),
  new_pdb_mon_id varchar(255),
  old_pdb_mon_id varchar(255),
  new_pdb_record_name varchar(255),
  old_pdb_record_name varchar(255),
  primary key (obj_id)
);

create table if not exists sifts_map_region (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  entity_id varchar(255),
  seg_id varchar(255),
  pdb_start varchar(255),
  pdb_end varchar(255),
  db_accession varchar(255),
  db_start varchar(255),
  db_end varchar(255),
  primary key (obj_id)
);

create table if not exists poly_stats (
  po_id bigint not null auto_increment,
  struct_id varchar(255),
  helix_percent double,
  helix_count int,
  sheet_percent double,
  sheet_count int,
  turn_percent double,
  turn_count int,
  primary key (po_id)
);

create table if not exists poly_stats_chain (
  struct_id varchar(100) not null,
  chain_id varchar(100) not null,
  primary key (struct_id, chain_id)
);

create table if not exists struct_biol_gen_counts (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  asyms_per_bio int,
  primary key (obj_id)
);

create table if not exists cath_node (
  cath_id varchar(100) not null,
  parent_id varchar(255),
  representative_domain varchar(255),
  description longtext,
  primary key (cath_id)
);

create table if not exists cath_protein_domain (
  protein_domain_name varchar(100) not null,
  cath_id varchar(255),
  struct_id varchar(255),
  chain_info varchar(255),
  class_id int,
  arch_id int,
  topology_id int,
  homologous_superfamily_id int,
  s35_sequence_cluster_id int,
  s95_sequence_cluster_id int,
  s100_sequence_cluster_id int,
  cath_order int,
  primary key (protein_domain_name)
);

create table if not exists scop_node (
  scop_id int not null,
  parent_id int,
  node_type varchar(255),
  family_dots varchar(255),
  protein_domain varchar(255),
  description longtext,
  comments longtext,
  primary key (scop_id)
);

create table if not exists scop_protein_domain (
  scop_id int not null,
  struct_id varchar(255),
  protein_domain_info varchar(255),
  chain_info varchar(255),
  family_dots varchar(255),
  class_id int,
  fold_id int,
  super_family_id int,
  family_id int,
  domain_id int,
  species_id int,
  primary key (scop_id)
);

create table if not exists puu_protein_domain (
  puu_domain_name varchar(100) not null,
  struct_id varchar(255),
  pdb_chain_id varchar(255),
  puu_class varchar(255),
  puu_shape varchar(255),
  domain_length int,
  primary key (puu_domain_name)
);

create table if not exists domain_fragment (
  prediction_method varchar(100) not null,
  struct_id varchar(100) not null,
  method_domain_id varchar(100) not null,
  method_chain_id varchar(100) not null,
  fragment_number int not null,
  method_start varchar(255),
  method_end varchar(255),
  are_pdb_residue_ids tinyint(1),
  method_version varchar(255),
  domain_name varchar(255),
  total_fragments int,
  cif_chain_id varchar(255),
  cif_start int,
  cif_end int,
  fragment_length int,
  primary key (prediction_method, struct_id, method_domain_id, method_chain_id, fragment_number)
);

create table if not exists enzclass (
  ec_number varchar(100) not null,
  description longtext,
  primary key (ec_number)
);

create table if not exists enzinfo (
  ec_number varchar(100) not null,
  line_code varchar(100) not null,
  seq_no int not null,
  ed_info longtext,
  primary key (ec_number, line_code, seq_no)
);

create table if not exists go_assign (
  struct_id varchar(100) not null,
  chain_id char(1) not null,
  ontology char(1) not null,
  go_id int not null,
  db_reference varchar(100) not null,
  taxonomy_id varchar(100) not null,
  assigned_by varchar(100) not null,
  annotation_date datetime,
  sp_accession varchar(255),
  primary key (struct_id, chain_id, ontology, go_id, db_reference, taxonomy_id, assigned_by)
);

create table if not exists taxnode (
  tax_id int not null,
  parent_tax_id int,
  rank varchar(255),
  embl_code varchar(255),
  division_id int,
  inherited_division_flag int,
  genetic_code_id int,
  inherited_genetic_code_flag int,
  mitochondrial_genetic_code_id int,
  inherited_mitochondrial_genetic_code_flag int,
  genbank_hidden_flag int,
  hidden_subtree_root_flag int,
  comments longtext,
  scientific_name varchar(255),
  primary key (tax_id)
);

create table if not exists taxdivision (
  division_id int not null,
  code varchar(255),
  name varchar(255),
  comments longtext,
  primary key (division_id)
);

create table if not exists taxgencode (
  genetic_code_id int not null,
  abbreviation varchar(255),
  name varchar(255),
  code longtext,
  start_codons longtext,
  primary key (genetic_code_id)
);

create table if not exists taxname (
  tax_id int not null,
  name_class varchar(100) not null,
  name varchar(100) not null,
  unique_name varchar(255),
  primary key (tax_id, name_class, name)
);

create table if not exists pmr_data_names (
  pmrkey varchar(100) not null,
  proteinclass varchar(255),
  species varchar(255),
  wtpdbid varchar(255),
  wtpdbchain varchar(255),
  wtpdbchain2 varchar(255),
  longname longtext,
  shortname varchar(255),
  primary key (pmrkey)
);

create table if not exists pmr_data_entries (
  mut_pdbid varchar(100) not null,
  mut_chain varchar(100) not null,
  mut_chain2 varchar(100) not null,
  mut_entry_num int not null,
  wtpos int,
  changed_from varchar(255),
  changed_to varchar(255),
  pmrkey varchar(100),
  primary key (mut_pdbid, mut_chain, mut_chain2, mut_entry_num)
);

create table if not exists pmr_morph_entries (
  morph_key varchar(100) not null,
  mut_pdbid varchar(100) not null,
  mut_chain varchar(100) not null,
  wt_pdbid varchar(255),
  wt_chain varchar(255),
  pmrkey varchar(255),
  morph_comment longtext,
  is_alias tinyint(1),
  primary key (morph_key, mut_pdbid, mut_chain)
);

create table if not exists pmr_morph_stats (
  morph_key varchar(100) not null,
  rms float,
  cadisp float,
  primary key (morph_key)
);

create table if not exists catalytic_residue (
  struct_id varchar(100) not null,
  chain_id varchar(100) not null,
  site_id int not null,
  residue_name varchar(100) not null,
  residue_index varchar(100) not null,
  chemical_function varchar(255),
  evidence_type varchar(255),
  literature_entry varchar(255),
  primary key (struct_id, chain_id, site_id, residue_name, residue_index)
);

create table if not exists cluster_entity (
  cluster_entity_id varchar(100) not null,
  cluster_cutoff_type_id varchar(255),
  cluster_number int,
  rank_number int,
  entity_id int,
  struct_id varchar(255),
  primary key (cluster_entity_id)
);

create table if not exists cluster_exp_method (
  cluster_method_id varchar(100) not null,
  cluster_cutoff_type_id varchar(255),
  cluster_number int,
  member_number int,
  exp_method varchar(255),
  struct_id varchar(255),
  primary key (cluster_method_id)
);

create table if not exists cluster_statistics (
  cluster_statistics_id varchar(100) not null,
  cluster_method varchar(255),
  cluster_method_description longtext,
  number_of_clusters int,
  sort_order int,
  primary key (cluster_statistics_id)
);

create table if not exists mv_entity_polymer (
  struct_id varchar(100) not null,
  entity_id int not null,
  source longtext,
  primary key (struct_id, entity_id)
);

create table if not exists struct_genome (
  struct_genome_ref_id bigint not null auto_increment,
  genome_master_ref_id bigint,
  struct_id varchar(255),
  entity_id varchar(255),
  locus_id bigint,
  organism varchar(255),
  chromosome varchar(255),
  chromosome_order int,
  official_symbol varchar(255),
  official_gene_name longtext,
  mapLoc varchar(255),
  primary key (struct_genome_ref_id)
);

create table if not exists sg_target_genome (
  sg_target_genome_ref_id bigint not null auto_increment,
  genome_master_ref_id bigint,
  target_id varchar(255),
  organism varchar(255),
  chromosome varchar(255),
  chromosome_order int,
  official_gene_name longtext,
  maploc varchar(255),
  primary key (sg_target_genome_ref_id)
);

create table if not exists sg_targets (
  target_ref_id bigint not null auto_increment,
  target_id varchar(255),
  lab varchar(255),
  date_updated datetime,
  status varchar(255),
  target_name longtext,
  source_organism varchar(255),
  database_name varchar(255),
  database_id varchar(255),
  primary key (target_ref_id)
);

create table if not exists sg_targets_sequence (
  target_sequence_ref_id bigint not null auto_increment,
  target_id varchar(255),
  sequence longtext,
  primary key (target_sequence_ref_id)
);

create table if not exists struct_gene_reference (
  struct_gene_reference_ref_id bigint not null auto_increment,
  struct_id varchar(255),
  omim_number varchar(255),
  omim_title longtext,
  locuslink_number varchar(255),
  primary key (struct_gene_reference_ref_id)
);

create table if not exists struct_sws (
  struct_sws_ref_id bigint not null auto_increment,
  struct_id varchar(255),
  chain_id varchar(255),
  db_code varchar(255),
  db_acc varchar(255),
  primary key (struct_sws_ref_id)
);

create table if not exists struct_snp (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  snp_id varchar(255),
  official_symbol varchar(255),
  primary key (obj_id)
);

create table if not exists struct_disease (
  obj_id bigint not null auto_increment,
  struct_id varchar(255),
  disease varchar(255),
  disease_category varchar(255),
  primary key (obj_id)
);

create table if not exists pdb_ncbi_gi (
  gi_ref_id bigint not null auto_increment,
  struct_id varchar(255),
  chain_id varchar(255),
  ncbi_gi bigint,
  primary key (gi_ref_id)
);

create table if not exists genome_seq_clst (
  gene_id varchar(100) not null,
  clst100_head varchar(255),
  clst40_head varchar(255),
  primary key (gene_id)
);

create table if not exists genome_model_map (
  model_id varchar(100) not null,
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  struct_template varchar(255),
  seq_identity int,
  predictor varchar(255),
  primary key (model_id)
);

create table if not exists genome_scop_domain (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  seq_identity_to_struct int,
  primary key (obj_id)
);

create table if not exists genome_pfam_domain (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  primary key (obj_id)
);

create table if not exists genome_tmh (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  primary key (obj_id)
);

create table if not exists genome_coiled_coil (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  primary key (obj_id)
);

create table if not exists genome_low_complex (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  primary key (obj_id)
);

create table if not exists genome_disorder (
  obj_id bigint not null auto_increment,
  fragment_id varchar(255),
  gene_id varchar(255),
  start_pos int,
  end_pos int,
  annotation longtext,
  primary key (obj_id)
);

create table if not exists go_process_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists go_component_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists go_function_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists enz_class_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists disease_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists scop_closure (
  obj_id bigint not null auto_increment,
  parent_node_id int,
  node_id int,
  distance int,
  primary key (obj_id)
);

create table if not exists go_process_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists go_component_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists go_function_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists enz_class_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists disease_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists scop_pch (
  node_id int not null,
  parent_node_id int,
  pdb_name varchar(255),
  primary key (node_id)
);

create table if not exists ligand_complex_clst_head (
  struct_id varchar(100) not null,
  chain_id varchar(100) not null,
  clst_id int not null,
  clst_cutoff int not null,
  protein_id int,
  sequence longtext,
  primary key (struct_id, chain_id, clst_id, clst_cutoff)
);

create table if not exists residue_evolution_prop (
  seq_id int not null,
  residue_name varchar(100) not null,
  residue_index varchar(100) not null,
  pssm_a int,
  pssm_r int,
  pssm_n int,
  pssm_d int,
  pssm_c int,
  pssm_q int,
  pssm_e int,
  pssm_g int,
  pssm_h int,
  pssm_i int,
  pssm_l int,
  pssm_k int,
  pssm_m int,
  pssm_f int,
  pssm_p int,
  pssm_s int,
  pssm_t int,
  pssm_w int,
  pssm_y int,
  pssm_v int,
  freq_a int,
  freq_r int,
  freq_n int,
  freq_d int,
  freq_c int,
  freq_q int,
  freq_e int,
  freq_g int,
  freq_h int,
  freq_i int,
  freq_l int,
  freq_k int,
  freq_m int,
  freq_f int,
  freq_p int,
  freq_s int,
  freq_t int,
  freq_w int,
  freq_y int,
  freq_v int,
  gapless_weight double,
  pseudo_weight double,
  primary key (seq_id, residue_name, residue_index)
);

create table if not exists ligand_contact_atom (
  struct_id varchar(100) not null,
  protein_chain_id varchar(100) not null,
  ligand_chain_id varchar(100) not null,
  protein_atom_index int not null,
  protein_atom_name varchar(255),
  protein_residue_index varchar(255),
  protein_residue_name varchar(255),
  ligand_id varchar(255),
  closest_ligand_atom_index int,
  closest_ligand_atom_name varchar(255),
  closest_ligand_atom_dist double,
  closest_water_atom_index int,
  dist_to_protein_atom double,
  dist_to_ligand_atom double,
  primary key (struct_id, protein_chain_id, ligand_chain_id, protein_atom_index)
);

create table if not exists v_biological_details (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  compound longtext,
  source longtext,
  primary key (obj_id)
);

create table if not exists v_citation (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  title longtext,
  journal_abbrev varchar(255),
  journal_volume varchar(255),
  page_first varchar(255),
  page_last varchar(255),
  `year` int,
  pubmed_id varchar(255),
  primary key (obj_id)
);

create table if not exists v_crystallization_description (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  crystal_id varchar(255),
  ph float,
  temp float,
  primary key (obj_id)
);

create table if not exists v_data_collection_details (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  ambient_temp float,
  source varchar(255),
  synchrotron_site varchar(255),
  synchrotron_beamline varchar(255),
  d_resolution_high float,
  d_resolution_low float,
  percent_possible_obs float,
  redundancy float,
  rmerge_i_obs float,
  net_i_over_av_sigma_i float,
  b_iso_wilson_estimate float,
  primary key (obj_id)
);

create table if not exists v_genome_details (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  entity_id varchar(255),
  official_symbol varchar(255),
  official_gene_name longtext,
  organism varchar(255),
  chromosome varchar(255),
  maploc varchar(255),
  locus_id bigint,
  omim_number varchar(255),
  primary key (obj_id)
);

create table if not exists v_ligands (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  ligand_id varchar(255),
  primary key (obj_id)
);

create table if not exists v_nmr_ensemble (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  conformers_calculated_total_number int,
  conformers_submitted_total_number int,
  conformer_selection_criteria longtext,
  primary key (obj_id)
);

create table if not exists v_nmr_exptl_sample (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  solution_id varchar(255),
  contents longtext,
  solvent_system varchar(255),
  components longtext,
  ionic_strength varchar(255),
  ph varchar(255),
  pressure varchar(255),
  temperature varchar(255),
  primary key (obj_id)
);

create table if not exists v_nmr_refine (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  method longtext,
  details longtext,
  primary key (obj_id)
);

create table if not exists v_nmr_representative (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  conformer_id varchar(255),
  selection_criteria longtext,
  primary key (obj_id)
);

create table if not exists v_nmr_software (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  classification longtext,
  name longtext,
  version longtext,
  authors longtext,
  primary key (obj_id)
);

create table if not exists v_nmr_spectrometer (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  spectrometer_id varchar(255),
  type varchar(255),
  manufacturer varchar(255),
  model varchar(255),
  field_strength float,
  primary key (obj_id)
);

create table if not exists v_other_citations (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  title longtext,
  journal_abbrev varchar(255),
  journal_volume varchar(255),
  page_first varchar(255),
  page_last varchar(255),
  `year` int,
  pubmed_id varchar(255),
  primary key (obj_id)
);

create table if not exists v_refinement_details (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  method_to_determine_struct varchar(255),
  refinement_software longtext,
  primary key (obj_id)
);

create table if not exists v_refinement_parameters (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  ls_d_res_high float,
  ls_r_factor_obs float,
  ls_r_factor_r_work float,
  ls_r_factor_all float,
  ls_r_factor_r_free float,
  primary key (obj_id)
);

create table if not exists v_unit_cell_dimensions (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  length_a float,
  length_b float,
  length_c float,
  angle_alpha float,
  angle_beta float,
  angle_gamma float,
  space_group varchar(255),
  primary key (obj_id)
);

create table if not exists v_domains (
  obj_id bigint not null auto_increment,
  structure_id varchar(255),
  primary key (obj_id)
);

create table if not exists v_snp (
  snp_view_ref_id bigint not null auto_increment,
  struct_id varchar(255),
  snp_id varchar(255),
  chain_id varchar(255),
  orig_chain_id varchar(255),
  entity_id varchar(255),
  protein_acc varchar(255),
  protein_gi varchar(255),
  structure_gi varchar(255),
  struct_aa_pos int,
  master_residue varchar(255),
  contig_residue varchar(255),
  struct_residue varchar(255),
  snp_type varchar(255),
  flg_identical varchar(255),
  omim_id varchar(255),
  primary key (snp_view_ref_id)
);

-- tables that raw SQL uses and no entity maps
create table if not exists go_term (
  accession_number int not null,
  term_name varchar(255),
  term_definition longtext,
  synonyms longtext,
  primary key (accession_number)
);
create table if not exists go_term2term (
  go_term2term_ref_id bigint not null,
  go_term_id_1 int,
  go_term_id_2 int,
  primary key (go_term2term_ref_id)
);
create table if not exists genome_master (
  genome_master_ref_id bigint not null,
  locus_id bigint,
  tax_id int,
  chromosome varchar(255),
  maploc varchar(255),
  official_symbol varchar(255),
  official_gene_name longtext,
  omim_number varchar(255),
  primary key (genome_master_ref_id)
);
create table if not exists locuslink_to_acc (
  loc_to_acc_ref_id bigint not null,
  locus_id bigint,
  protein_gi bigint,
  mol_type varchar(255),
  protein_acc varchar(255),
  primary key (loc_to_acc_ref_id)
);
create table if not exists locus_refseq (
  locus_refseq_ref_id bigint not null,
  locus_id bigint,
  nt_refseq_acc varchar(255),
  prot_refseq_acc varchar(255),
  primary key (locus_refseq_ref_id)
);
create table if not exists omim_locuslink (
  omim_locuslink_ref_id bigint not null,
  omim_number varchar(255),
  locuslink_number varchar(255),
  primary key (omim_locuslink_ref_id)
);
create table if not exists omim_title (
  omim_title_ref_id bigint not null,
  omim_number varchar(255),
  mim_title longtext,
  primary key (omim_title_ref_id)
);
create table if not exists sp_sequence (
  sp_seq_ref_id bigint not null,
  sp_id varchar(255),
  sp_sequence longtext,
  primary key (sp_seq_ref_id)
);
create table if not exists sws_seq_features (
  sws_seq_features_ref_id bigint not null,
  sp_id varchar(255),
  feature varchar(255),
  start_pos int,
  end_pos int,
  from_residues varchar(255),
  to_residues varchar(255),
  comments longtext,
  snp_id varchar(255),
  sws_ft_id varchar(255),
  primary key (sws_seq_features_ref_id)
);
create table if not exists swissprot_acc_list (
  swissprot_acc_ref_id bigint not null,
  sp_accession varchar(255),
  db_code varchar(255),
  primary key (swissprot_acc_ref_id)
);
create table if not exists snp3d (
  snp3d_ref_id bigint not null,
  snp_id varchar(255),
  protein_acc varchar(255),
  protein_gi varchar(255),
  structure_gi varchar(255),
  struct_aa_pos int,
  master_residue varchar(255),
  contig_residue varchar(255),
  struct_residue varchar(255),
  snp_type varchar(255),
  flg_identical varchar(255),
  primary key (snp3d_ref_id)
);
create table if not exists snp_function_code (
  snp_function_ref_id bigint not null,
  code varchar(255),
  abbrev varchar(255),
  descrip longtext,
  top_level_class varchar(255),
  is_coding varchar(255),
  primary key (snp_function_ref_id)
);
create table if not exists snp_to_omim (
  snp_omim_ref_id bigint not null,
  omim_id varchar(255),
  var_id varchar(255),
  locus_id varchar(255),
  snp_id varchar(255),
  aa1 varchar(255),
  aa_pos int,
  aa2 varchar(255),
  primary key (snp_omim_ref_id)
);
create table if not exists pfam_clan_membership (
  pfam_clan_membership_ref_id bigint not null,
  auto_clan int,
  auto_pfama int,
  primary key (pfam_clan_membership_ref_id)
);
create table if not exists pfam_clans (
  auto_clan int not null,
  clan_acc varchar(255),
  clan_id varchar(255),
  clan_description longtext,
  clan_author longtext,
  clan_comment longtext,
  primary key (auto_clan)
);
create table if not exists pfam_pdb (
  auto_pdb int not null,
  pdb_id varchar(255),
  header longtext,
  title longtext,
  primary key (auto_pdb)
);
create table if not exists pfam_pdbmap (
  pfam_pdb_map_ref_id bigint not null,
  auto_pdb int,
  chain varchar(255),
  pdb_start_res varchar(255),
  pdb_end_res varchar(255),
  auto_pfam int,
  pfam_region int,
  auto_pfamseq int,
  pfam_start_res int,
  pfam_end_res int,
  complex int,
  hexcolor varchar(255),
  primary key (pfam_pdb_map_ref_id)
);
create table if not exists pfam_pfama (
  pfam_pfama_ref_id bigint not null,
  auto_pfama int,
  pfama_acc varchar(255),
  pfama_id varchar(255),
  description longtext,
  model_length int,
  author longtext,
  seed_source longtext,
  alignment_method longtext,
  type varchar(255),
  comment longtext,
  primary key (pfam_pfama_ref_id)
);
create table if not exists pairwise_alignment (
  pairwise_alignment_ref_id bigint not null auto_increment,
  struct_id varchar(100),
  entity_id varchar(255),
  sp_id varchar(255),
  pairwise_alignment longtext,
  variant longtext,
  bit_score double,
  primary key (pairwise_alignment_ref_id)
);
create table if not exists multiple_alignments (
  session_id varchar(100) not null,
  clustalw_file longtext,
  tree_file longtext,
  primary key (session_id)
);
create table if not exists identical_pdb_sequence (
  protein_id int,
  sequence longtext,
  vseq_obj_id bigint
);
create table if not exists ligand_contact_residue (
  struct_id varchar(100),
  chain_id varchar(100),
  ligand_id varchar(100),
  ligand_chain_id varchar(100),
  residue_name varchar(100),
  residue_index varchar(100)
);
create table if not exists smap_struct_obj (
  struct_id varchar(100),
  chain_id varchar(100)
);
create table if not exists site_comp (
  struct1_id varchar(100), struct2_id varchar(100), site2_id varchar(100),
  rmsd double, rmsd_pvalue double, aln_score double, aln_pvalue double,
  site1_align longtext, site2_align longtext,
  x2x1 double, x2y1 double, x2z1 double, y2x1 double, y2y1 double, y2z1 double, z2x1 double, z2y1 double, z2z1 double,
  x2c double, y2c double, z2c double, x1c double, y1c double, z1c double
);
create table if not exists control_benchmark_blast (
  struct_id varchar(100),
  chain_id varchar(100),
  hit_struct varchar(100)
);
create table if not exists clust_lig_temp (
  struct_id varchar(100),
  cluster_number int,
  comp_id varchar(100)
);
create table if not exists resproperties (
  struct_id varchar(100), residue_id int, chain_id varchar(100), residue_compound varchar(100),
  residue_b double, backbone_b double, CA_x double, CA_y double, CA_z double, fds double,
  p_res_id varchar(100), p_chain_id varchar(100), date datetime
);
create table if not exists geometryba (
  struct_id varchar(100), chain_id varchar(100), residue_id int, value double, std_value double, std_dev double, subtype varchar(100)
);
create table if not exists geometrybl (
  struct_id varchar(100), chain_id varchar(100), residue_id int, value double, std_value double, std_dev double, subtype varchar(100)
);
create table if not exists geometryda (
  struct_id varchar(100), chain_id varchar(100), residue_id int, value double, std_value double, std_dev double, subtype varchar(100)
);
create table if not exists pdb_cluster (
  head_struct_id varchar(100),
  head_chain_id varchar(100),
  seq_iden int
);
create table if not exists external_ref_category_type (
  category varchar(100) not null,
  primary key (category)
);
create table if not exists sifts_uniprot_mismatch (
  structure_id varchar(100),
  entity_id varchar(255),
  pdb_res_num varchar(255),
  pdb_res_name varchar(255),
  db_accession varchar(255),
  db_res_num varchar(255),
  db_res_name varchar(255),
  annotation longtext
);
create table if not exists metadata_enumeration (
  obj_id bigint not null auto_increment,
  metadata_item_id bigint,
  enumeration_value varchar(255),
  primary key (obj_id)
);
create table if not exists drugcard_set (
  primary_id varchar(100),
  drug_card longtext
);
create table if not exists go_term_bayes (struct_id varchar(100));
create table if not exists cluster_entity_staging (struct_id varchar(100));
create table if not exists geometrysummary (struct_id varchar(100));
create table if not exists v_scop (struct_id varchar(100));
create table if not exists vm_exptl (struct_id varchar(100));
create table if not exists residue_geometry_prop (structure_id varchar(100));
create table if not exists residue_physical_prop (structure_id varchar(100));
-- END derived
